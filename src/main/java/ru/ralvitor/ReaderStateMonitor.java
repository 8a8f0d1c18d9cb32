/*
 * Lets one thread block until a watched reader's state differs from the caller's map, until a
 * timeout passes, or until a cancel for this context arrives. waitForEvent publishes the map and
 * waits on the observer object. The observer's update, synchronized on that same object, writes
 * new states into the map and calls notify. Subscriptions are recorded so unsubscribeAll can
 * detach the observer from every source.
 */
package ru.ralvitor;

import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import ru.ralvitor.exception.ActionCancelledException;
import ru.ralvitor.exception.PcscException;

public class ReaderStateMonitor implements Subscriber {
	private Map<String, ReaderState> mStates = null;
	private boolean mChanged = false;
	/**
	 * Never cleared once set, so after one cancel every later waitForEvent throws
	 * ActionCancelledException.
	 */
	private boolean mCancelled = false;
	private final Set<Observable> mMonitoredObjects = new HashSet<Observable>();
	private final Observer mObserver = new Observer() {
		@Override
		public synchronized void update(Observable o, Object arg) {
			if(o instanceof CancelNotifier) {
				// Cancel events carry a context id; only one equal to mContextId affects this
				// monitor.
				if(arg != null && arg.equals(ReaderStateMonitor.this.mContextId)) {
					mCancelled = true;
					notify();
				}
				return;
			}
			if(mStates == null)
				// readers not interesting for us
				return;
			ReaderState state = (ReaderState)arg;
			ReaderState oldState = mStates.get(state.name);
			if(oldState == null)
				return;
			// A differing state is stored with bit 2 set as a changed mark: old 32 and new 288
			// store 290, then the waiter is woken.
			if(oldState.state != state.state) {
				// mark state as changed
				oldState.state = state.state | 2;
				mChanged = true;
				notify();
			}
		}
	};
	private final Long mContextId;
	
	public ReaderStateMonitor(Long contextId) {
		mContextId = contextId;
	}
	@Override
	public void subscribe(Observable reader) {
		reader.addObserver(mObserver);
		mMonitoredObjects.add(reader);
	}
	@Override
	public void unsubscribeAll() {
		for(Observable observable : mMonitoredObjects)
			observable.deleteObserver(mObserver);
		mMonitoredObjects.clear();
	}
	public boolean waitForEvent(Map<String, ReaderState> states, int timeout) throws PcscException {
		// wait releases this monitor, so update can run and change mStates while the caller is
		// blocked.
		synchronized(mObserver) {
			if(mCancelled)
				throw new ActionCancelledException();
			try {
				/* may be null that mean no readers are interesting so just block on
				 * wait(). Another thread should call notify() to unblock this thread
				 */
				mStates = states;
				mChanged = false;
	            // -1 waits with no timeout.
	            if(timeout == -1)
	                mObserver.wait();
	            else {
	            	// timeout is treated as unsigned
	            	long timeoutL = (timeout < 0) ? timeout + (1L << 32) : timeout;
	                // Other negative values count as unsigned 32-bit milliseconds; for example, -2
	                // waits 4294967294 ms.
	                mObserver.wait(timeoutL);
	            }
			} catch(InterruptedException e) {
				Logger.d(getClass().getName(), e.getMessage());
				// do nothing. and unblock thread
			} finally {
				// Cleared in finally, so events arriving after the wait ends are ignored.
				mStates = null;
			}
			if(mCancelled)
				throw new ActionCancelledException();
			// False after a timeout, an interrupt, or a wake-up with no state change.
			return mChanged;
		}
	}
}
