package ru.ralvitor.service.network.api;

import java.util.Objects;

import ru.ralvitor.service.keystorage.KeyStorage;
import ru.ralvitor.service.reader.AllPcscReaderManager;

/**
 * Immutable holder for objects shared by every Api. The reader manager and the key storage are
 * never null.
 */
public final class Parameters {
    private final AllPcscReaderManager mAllPcscReaderManager;
    private final KeyStorage mKeyStorage;

    public Parameters(AllPcscReaderManager allPcscReaderManager, KeyStorage keyStorage) {
        mAllPcscReaderManager = Objects.requireNonNull(allPcscReaderManager);
        mKeyStorage = Objects.requireNonNull(keyStorage);
    }

    public KeyStorage getKeyStorage() {
        return mKeyStorage;
    }

    public AllPcscReaderManager getAllReadersManager() {
        return mAllPcscReaderManager;
    }
}
