/*
 * Keeps a synchronized set of readers and turns additions and removals into listener
 * notifications. A reader already in the set, by equals and hashCode, is neither added nor
 * announced again. Removal selects readers by predicate under the set's lock, then notifies once
 * per removed reader outside it, so listeners run without holding the set.
 */
package ru.ralvitor.service.reader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * This abstract class contains default implementation of boilerplate methods
 * of PcscReaderManager interface.
 *
 * @param <TReader> A type of the reader.
 */
public abstract class DefaultPcscReaderManager<TReader extends PcscReader> extends AbstractPcscReaderManager {
    private final Set<TReader> mReaders = Collections.synchronizedSet(new HashSet<>());

    public void addReader(TReader reader) {
        if (addReaderHelper(reader)) {
            notifyReaderAdded(reader);
        }
    }

    protected void removeReaders(Predicate<TReader> pred) {
        List<TReader> removedReaders = removeReadersHelper(pred);
        for (TReader reader : removedReaders) {
            notifyReaderRemoved(reader);
        }
    }

    /**
     * Check and add share one lock, so concurrent calls cannot both add the same reader. A null
     * reader passes contains and then fails requireNonNull.
     */
    protected final boolean addReaderHelper(TReader reader) {
        synchronized (mReaders) {
            if (mReaders.contains(reader)) {
                return false;
            }
            mReaders.add(Objects.requireNonNull(reader));
            return true;
        }
    }

    protected final List<TReader> removeReadersHelper(Predicate<TReader> pred) {
        List<TReader> removedReaders = new ArrayList<>();
        synchronized (mReaders) {
            // A synchronizedSet must be iterated under its own lock; iterator.remove deletes each
            // match while scanning.
            for (Iterator<TReader> iterator = mReaders.iterator(); iterator.hasNext();) {
                TReader reader = iterator.next();
                if (pred.test(reader)) {
                    iterator.remove();
                    removedReaders.add(reader);
                }
            }
            return removedReaders;
        }
    }
}
