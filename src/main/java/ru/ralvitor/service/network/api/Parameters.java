package ru.ralvitor.service.network.api;

import java.util.Objects;

import ru.ralvitor.service.reader.AllPcscReaderManager;

/**
 * Immutable holder for objects shared by every Api. The reader manager is never null.
 */
public final class Parameters {
    private final AllPcscReaderManager mAllPcscReaderManager;

    public Parameters(AllPcscReaderManager allPcscReaderManager) {
        mAllPcscReaderManager = Objects.requireNonNull(allPcscReaderManager);
    }

    public AllPcscReaderManager getAllReadersManager() {
        return mAllPcscReaderManager;
    }
}
