/*
 * Runs requests for one handle on a single worker thread, one at a time, and passes each result
 * with its call id to sendResult. execute puts the handler in a one-slot field and notifies the
 * worker, both under the worker thread's monitor. The worker empties the slot only after the
 * result is sent. The first execute starts the thread; shutdown interrupts it and joins it.
 */
package ru.ralvitor;

import com.google.protobuf.MessageLite;

class RequestExecutor {
	private Version2MessageDispatcher mMessageDispatcher;
	/**
	 * volatile because stop is called from a different thread than the worker that reads it.
	 */
	private volatile boolean mStop = false;
	private MessageDispatcher.Handler mHandler;
	private Long mCallId;
	private RequestThread mThread;
	
	public RequestExecutor(Version2MessageDispatcher messageDispatcher) {
		mMessageDispatcher = messageDispatcher;
	}
	public void shutdown() {
		if(mThread == null)
			return; // we are not started
		synchronized(mThread) {
			mThread.interrupt();		
		}
		try {
			mThread.join();
		} catch(InterruptedException e) {
			Logger.e(getClass().getName(), e.getMessage());
		}
	}
	public void execute(long callId, MessageDispatcher.Handler handler) {
		if(mThread == null) {
			mThread = new RequestThread();
			mThread.start();
		}
		synchronized(mThread) {
			// While a request is pending or running the slot is full, and the new call is dropped
			// with a log message, not queued.
			if(mHandler != null) {
				Logger.d(getClass().getName(), "Unsynchronized SCARDHANDLE call from another thread " + handler.getClass().getName());
				return;
			}
			mCallId = callId;
			mHandler = handler;
			mThread.notify();
		}
	}
	public void stop() {
		// The worker reads the flag before processing, so after stop it still serves one more
		// request and then exits.
		mStop = true;
	}
	private class RequestThread extends Thread {
		RequestThread() {
			setName(getClass().getName());
		}
		@Override
		public void run() {
			boolean quit = false;
			while(!quit) {
				try {
					synchronized(this) {
						// Catches an interrupt from shutdown that arrived while a request was
						// running.
						if(interrupted())
							return;
						while(mHandler == null)
							wait();
					}
				} catch(InterruptedException e) {
					return;
				}
				quit = mStop;
				// Runs outside the lock so execute is not blocked meanwhile; execute only finds
				// the slot full.
				MessageLite result = mHandler.process();
				synchronized(this) {
					mMessageDispatcher.sendResult(mCallId, result);
					mHandler = null;
					mCallId = null;
				}
			}
		}
	}
}
