/*
 * Keeps a copy-on-write set of listeners and lets subclasses broadcast reader additions and
 * removals to them. An added reader is reported together with this manager, so listeners know
 * which manager can open it.
 */
package ru.ralvitor.service.reader;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractPcscReaderManager implements PcscReaderManager {
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    @Override
    public void addListener(Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    protected final void notifyReaderAdded(PcscReader reader) {
        for (Listener listener : mListeners) {
            listener.onReaderAdded(Objects.requireNonNull(reader), AbstractPcscReaderManager.this);
        }
    }

    protected final void notifyReaderRemoved(PcscReader reader) {
        for (Listener listener : mListeners) {
            listener.onReaderRemoved(Objects.requireNonNull(reader));
        }
    }
}
