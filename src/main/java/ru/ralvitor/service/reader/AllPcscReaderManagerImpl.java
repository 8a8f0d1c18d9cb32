/*
 * Merges readers reported by any number of PcscReaderManager instances into one name-keyed
 * registry and answers PC/SC-style queries on it. Each added reader gets a name built from its
 * card's prefix and the smallest free index. Its ReaderData remembers the manager that reported
 * it, so open can delegate back. Additions and removals are also published on a PnP notifier,
 * which getStatusChange subscribes to for the PnP notification name. cancel wakes waiting calls
 * through a shared cancel notifier.
 */
package ru.ralvitor.service.reader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.UnknownReaderException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.state.CancelNotifier;
import ru.ralvitor.service.reader.state.PcscReaderNotifier;
import ru.ralvitor.service.reader.state.PnpNotifier;
import ru.ralvitor.service.reader.state.ReaderState;
import ru.ralvitor.service.reader.state.ReaderStateEvent;
import ru.ralvitor.service.reader.state.ReaderStateMonitor;
import ru.ralvitor.shared.utility.Logger;
import ru.ralvitor.shared.utility.Optional;

/**
 * Contains all information about all readers present in OS.
 */
public class AllPcscReaderManagerImpl implements AllPcscReaderManager {
    /**
     * Binds a reader to the manager that reported it and to its registry name; closing it closes
     * the reader's resources.
     */
    private static class ReaderData implements AutoCloseable {
        final int index;
        final PcscReader reader;
        final PcscReaderManager pcscReaderManager;
        final String readerName;

        ReaderData(PcscReader reader, PcscReaderManager pcscReaderManager, int index) throws PcscException {
            this.index = index;
            this.reader = Objects.requireNonNull(reader);
            this.pcscReaderManager = Objects.requireNonNull(pcscReaderManager);
            // For a prefix P and index 2 the name is "P 2". The prefix is read through getCard, so
            // getCard must succeed here.
            this.readerName = reader.getCard().getReaderNamePrefix() + " " + index;
        }

        @Override
        public void close() throws PcscException {
            reader.closeResources();
        }
    }

    private final Map<String, ReaderData> mReaderDatas = Collections.synchronizedMap(new HashMap<>());
    private final CancelNotifier mCancelNotifier = new CancelNotifier();
    private final PnpNotifier mPnpNotifier = new PnpNotifier();

    @Override
    public void onReaderAdded(PcscReader reader, PcscReaderManager pcscReaderManager) {
        Logger.d(getClass().getName(), () -> "onReaderAdded: " + reader);

        // The duplicate check, index choice and insert share one lock, so two concurrent additions
        // cannot take the same index or name. A duplicate reader or a failing card lookup surfaces
        // as a RuntimeException.
        synchronized (mReaderDatas) {
            if (findReaderData(reader).isPresent()) {
                throw new RuntimeException("PcscReader is already present: " + reader);
            }

            ReaderData readerData;
            try {
                readerData = new ReaderData(reader, pcscReaderManager, getAvailableIndex());
            } catch (PcscException e) {
                throw new RuntimeException(e);
            }
            mReaderDatas.put(readerData.readerName, readerData);
        }
        // PnP observers are told only after the lock is released.
        mPnpNotifier.notifyObservers(new ReaderStateEvent(reader, reader.getState()));
    }

    @Override
    public void onReaderRemoved(PcscReader reader) {
        Logger.d(getClass().getName(), () -> "onReaderRemoved: " + reader);

        Optional<ReaderData> readerData;
        // Removing an unknown reader returns without notifying anyone. Otherwise the entry leaves
        // the map under the lock and is closed outside it.
        synchronized (mReaderDatas) {
            readerData = findReaderData(reader);
            if (!readerData.isPresent()) {
                return;
            }
            mReaderDatas.remove(readerData.get().readerName);
        }
        try {
            readerData.get().close();
        } catch (PcscException e) {
            // A failed close is only logged, so the PnP notification below still happens.
            Logger.i(getClass().getName(), e, () -> "Cannot close ReaderData");
        }
        mPnpNotifier.notifyObservers(new ReaderStateEvent(reader, reader.getState()));
    }

    @Override
    public List<String> getReadersNames() {
        synchronized (mReaderDatas) {
            // Iterating a synchronizedMap view needs the map's lock; the returned copy can be used
            // freely afterwards.
            return new ArrayList<>(mReaderDatas.keySet());
        }
    }

    @Override
    public String getReaderName(PcscReader reader) throws PcscException {
        final Optional<ReaderData> readerData = findReaderData(reader);
        if (!readerData.isPresent()) {
            throw new UnknownReaderException("Unknown reader: " + reader.getCard().getReaderNamePrefix() + " " + reader);
        }
        return readerData.get().readerName;
    }

    @Override
    public PcscReader getReader(String readerName) throws PcscException {
        return requireReaderData(readerName).reader;
    }

    @Override
    public Handle open(String readerName, Handle.ShareMode shareMode, int preferredProtocols) throws PcscException {
        ReaderData readerData = requireReaderData(readerName);
        // The session is opened by the manager that reported the reader, which also receives this
        // registry.
        Handle handle = readerData.pcscReaderManager.open(this, readerData.reader, shareMode, preferredProtocols);
        Logger.v(this.getClass().getName(), () -> "opened " + handle);
        return handle;
    }

    @Override
    public void getStatusChange(
            Map<String, Integer> unionStates,
            Map<String, ReaderState> changedStates,
            int timeout,
            long cancelId
    ) throws PcscException {
        // Each client call gets its own monitor tied to its cancelId. Everything it subscribes to
        // is dropped in the finally block, even when an unknown reader name throws midway through
        // the loop.
        ReaderStateMonitor monitor = new ReaderStateMonitor(this, cancelId);
        boolean changed = false;
        try {
            monitor.subscribe(mCancelNotifier);

            for (Map.Entry<String, Integer> entry: unionStates.entrySet()) {
                final String readerName = entry.getKey();
                // clear bits 2 and 4 of the client state
                final int rawState = entry.getValue() & ~2 & ~4;
                // ignored reader
                if ((rawState & 1) != 0) {
                    // Ignored entries are answered with state 1 and an empty ATR, and never cause
                    // a subscription.
                    changedStates.put(readerName, new ReaderState(readerName, ByteBuffer.allocate(0), 1));
                    continue;
                }

                ReaderState readerState;

                if (readerName.equals("\\\\?PnP?\\Notification")) {
                    // The PnP entry's current state is always 0, so a client value of 0 matches.
                    // The call then waits for a PnP event unless another entry changed.
                    monitor.subscribe(mPnpNotifier);
                    readerState = new ReaderState(readerName, ByteBuffer.allocate(0), 0);
                } else {
                    // An unknown name throws UnknownReaderException; the ATR and state come from
                    // the reader's current card.
                    final ReaderData readerData = requireReaderData(readerName);
                    monitor.subscribe(new PcscReaderNotifier(readerData.reader));
                    readerState = new ReaderState(
                            readerData.readerName,
                            readerData.reader.getCard().getAtr().getRawAtr(),
                            readerData.reader.getState());
                }
                if (rawState != readerState.state) {
                    // mark state as changed
                    readerState.state |= 2;
                    changed = true;
                }
                changedStates.put(readerName, readerState);
            }
            // Waiting happens only when no entry differed and at least one entry is not ignored.
            // An empty map counts as all ignored, so it returns at once.
            if (!changed && !allReadersIgnored(unionStates)) {
                monitor.waitForEvent(changedStates, timeout);
            }
        } finally {
            monitor.unsubscribeAll();
        }
    }

    @Override
    public void cancel(long cancelId) {
        // Broadcasts the boxed id to all monitors subscribed to the shared cancel notifier; each
        // monitor was built with its own call's cancelId.
        mCancelNotifier.notifyObservers(Long.valueOf(cancelId));
    }

    private static boolean allReadersIgnored(Map<String, Integer> unionStates) {
        for (int state: unionStates.values()) {
            if ((state & 1) == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an index of a unique reader for that index. For the first reader returns 1.
     * The returning index will be new or the smallest freed.
     */
    private int getAvailableIndex() {
        // onReaderAdded calls this while already holding the same reentrant lock. With indices {1,
        // 2, 4} the max is 4 and the scan stops at 3. With {1, 2, 3} it runs to max + 1 and
        // returns 4.
        synchronized (mReaderDatas) {
            if (mReaderDatas.isEmpty()) {
                return 1;
            }

            List<Integer> indices = mReaderDatas.values().stream().mapToInt(rd -> rd.index).boxed().collect(
                    Collectors.toList()
            );
            int maxIndex = Collections.max(indices);

            int nextIndex = 1;
            while (nextIndex != maxIndex + 1 && indices.contains(nextIndex)) {
                nextIndex++;
            }
            return nextIndex;
        }
    }

    private Optional<ReaderData> findReaderData(PcscReader reader) {
        synchronized (mReaderDatas) {
            // Matches by equals with a linear scan over a copy of the values.
            for (ReaderData readerData: new ArrayList<>(mReaderDatas.values())) {
                if (readerData.reader.equals(reader)) {
                    return Optional.of(readerData);
                }
            }
        }
        return Optional.empty();
    }

    private ReaderData requireReaderData(String readerName) throws UnknownReaderException {
        // A single get on the synchronized map needs no explicit lock.
        final ReaderData readerData = mReaderDatas.get(readerName);
        if (readerData == null) {
            throw new UnknownReaderException("Unknown reader: " + readerName);
        }
        return readerData;
    }
}
