/*
 * Blocks a caller until a watched reader's state changes, a cancel for its context arrives, or a
 * timeout passes. One shared java.util.Observer is subscribed to any number of observables. Both
 * that observer's update and waitForEvent lock the observer object, so wait and notify pair on it.
 * waitForEvent publishes the caller's state map, which the observer updates in place and flags as
 * changed. The map is cleared afterwards, so events arriving between waits are dropped.
 */
package ru.ralvitor.service.reader.state;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import ru.ralvitor.service.exception.pcsc.ActionCancelledException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.TimeoutException;
import ru.ralvitor.service.reader.AllPcscReaderManager;

public class ReaderStateMonitor implements Subscriber
{
    private final AllPcscReaderManager mAllPcscReaderManager;
    private final long mContextId;
    /**
     * Kept so unsubscribeAll can detach the observer from each one; the HashSet holds one entry
     * per observable.
     */
    private final Set<Observable> mMonitoredObjects = new HashSet<>();
    private Map<String, ReaderState> mStates;
    private boolean mChanged = false;
    /**
     * Set only by a matching cancel and never cleared, so once cancelled every later waitForEvent
     * throws at once.
     */
    private boolean mCancelled = false;

    private final Observer mObserver = new Observer()
    {
        @Override
        public synchronized void update(final Observable observable, final Object data)
        {
            if (observable instanceof CancelNotifier)
            {
                // mContextId is boxed to a Long here, so the cancel matches only when data is a
                // Long with the same value.
                if (Objects.equals(data, mContextId))
                {
                    mCancelled = true;
                    notify();
                }
                return;
            }

            if (mStates == null)
            {
                return;
            }

            final ReaderStateEvent event = (ReaderStateEvent)data;

            ReaderState readerState = null;
            try
            {
                readerState = mStates.get(mAllPcscReaderManager.getReaderName(event.reader));
            }
            catch (final PcscException e)
            {
                // A removed reader has no name any more.
                e.printStackTrace();
            }
            if (readerState == null)
            {
                // Readers not listed by name, or removed, fall back to the PnP notification entry,
                // so that caller is still woken.
                readerState = mStates.get("\\\\?PnP?\\Notification");
            }

            if (readerState == null)
            {
                return;
            }

            // Example: stored 0x10 and event 0x20 give stored 0x22; because the stored value keeps
            // the extra bit, a later 0x20 event still differs and sets it again.
            if (readerState.state != event.state)
            {
                // 2 is the SCARD_STATE_CHANGED flag
                readerState.state = event.state | 2;
                mChanged = true;
                notify();
            }
        }
    };

    public ReaderStateMonitor(final AllPcscReaderManager allPcscReaderManager, final long contextId)
    {
        mAllPcscReaderManager = Objects.requireNonNull(allPcscReaderManager);
        mContextId = contextId;
    }

    @Override
    public void subscribe(final Observable observable)
    {
        observable.addObserver(mObserver);
        mMonitoredObjects.add(observable);
    }

    @Override
    public void unsubscribeAll()
    {
        for (final Observable observable: mMonitoredObjects)
        {
            observable.deleteObserver(mObserver);
        }
        mMonitoredObjects.clear();
    }

    /**
     * Waits only when no cancel is pending; the map must stay valid until return because the
     * observer writes into its entries.
     */
    public void waitForEvent(final Map<String, ReaderState> states, final int timeoutMsec) throws PcscException
    {
        synchronized (mObserver)
        {
            if (mCancelled)
            {
                throw new ActionCancelledException("Action was cancelled by SCardCancel");
            }

            try
            {
                mStates = states;
                // Reset so only changes made during this wait count; a wake-up that set nothing
                // ends in TimeoutException.
                mChanged = false;

                // -1 means an infinite timeout
                if (timeoutMsec == -1)
                {
                    mObserver.wait();
                }
                else
                {
                    // The timeout is an unsigned 32-bit value
                    final long timeout = (timeoutMsec < 0) ? timeoutMsec + (1L << 32) : timeoutMsec;
                    if (timeout > 0)
                    {
                        mObserver.wait(timeout);
                    }
                }
            }
            catch (final InterruptedException e)
            {
                // Restores the interrupt flag before reporting the interruption as a timeout.
                Thread.currentThread().interrupt();
                throw new TimeoutException(e);
            }
            finally
            {
                // Cleared on every exit path, so the observer ignores events until the next wait.
                mStates = null;
            }

            // Cancellation is checked before the change flag, so it wins when both happened during
            // the wait.
            if (mCancelled)
            {
                throw new ActionCancelledException("Action was cancelled by SCardCancel");
            }

            if (!mChanged)
            {
                throw new TimeoutException("Timeout: " + timeoutMsec);
            }
        }
    }
}
