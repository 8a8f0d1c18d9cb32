/*
 * Keeps the reader's current card and a set of state listeners, leaving the OS reader access to
 * subclasses. insertCard passes the injected physical reader to the Card builder, so
 * injectPhysicalReader comes first. insertCard also hands the card a Notifier that forwards resets
 * and state events to the listeners. After closeResources detaches and closes the card, hasCard is
 * false, getStatus gives 2, getState gives 9 and getCard throws RemovedCardException.
 */
package ru.ralvitor.service.reader;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.RemovedCardException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.card.Card;
import ru.ralvitor.service.reader.state.ReaderStateEvent;

/**
 * Combines all logic of a {@link PcscReader} implementation except the part related to the OS physical reader API.
 *
 * @param <R> A type of the physical reader.
 */
public abstract class AbstractPcscReader<R extends PhysicalReader> implements PcscReader {
    protected R mPhysicalReader;
    /**
     * Copy-on-write set: adding the same listener twice keeps one entry. Notification loops
     * iterate a snapshot, so a listener may add or remove listeners while being notified.
     */
    private final CopyOnWriteArraySet<StateListener> mListeners = new CopyOnWriteArraySet<>();
    private Card mCard;

    protected void injectPhysicalReader(R physicalReader) {
        mPhysicalReader = Objects.requireNonNull(physicalReader);
    }

    protected void insertCard() throws PcscException {
        mCard = new Card.Builder(this, mPhysicalReader, new Notifier() {
            @Override
            public void notifyReset(Handle card) {
                for (StateListener listener : mListeners) {
                    // Listeners receive this reader itself as the source of the reset, together
                    // with the card's handle.
                    listener.onReaderReset(AbstractPcscReader.this, card);
                }
            }

            @Override
            public void notifyStateChanged(ReaderStateEvent readerStateEvent) {
                for (StateListener listener : mListeners) {
                    listener.onReaderStateChanged(Objects.requireNonNull(readerStateEvent));
                }
            }
        }).build();
    }

    @Override
    public void closeResources() throws PcscException {
        Card card = null;
        // The card is taken and cleared under the lock but closed outside it. A second concurrent
        // call then finds null and does nothing, and the synchronized getters are not blocked
        // while close runs.
        synchronized (this) {
            if (mCard != null) {
                card = mCard;
                mCard = null;
            }
        }
        if (card != null) {
            card.close();
        }
    }

    public interface Notifier {
        void notifyReset(Handle card);
        void notifyStateChanged(ReaderStateEvent readerStateEvent);
    }

    @Override
    public synchronized int getState() {
        Card card = mCard;
        // 9 is the state reported when there is no card
        return card != null ? card.getState() : 9;
    }

    @Override
    public synchronized int getStatus() {
        // 5 - card present, 2 - card absent
        return hasCard() ? 5 : 2;
    }

    @Override
    public synchronized Card getCard() throws PcscException {
        if (mCard == null) {
            throw new RemovedCardException("No card in reader");
        }
        return mCard;
    }

    @Override
    public synchronized boolean hasCard() {
        return mCard != null;
    }

    @Override
    public void addStateListener(StateListener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    @Override
    public void removeStateListener(StateListener listener) {
        mListeners.remove(listener);
    }
}
