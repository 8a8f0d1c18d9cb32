/*
 * Models one card reader that several connections share. Each instance takes the smallest free
 * positive index from a static set and counts shared or exclusive opens. After each open or close
 * it sends a ReaderState to its observers. Subclasses supply transmit, doOpen, doClose and
 * getName; init opens the device once to read the ATR and mark the card present. A one-permit
 * semaphore, separate from the object lock, serializes transactions between lock and unlock.
 */
package ru.ralvitor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.Semaphore;

import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.SharingViolationException;
import ru.ralvitor.exception.UnsupportedFeatureException;

public abstract class Reader extends Observable {
	/**
	 * Sentinel for an exclusive open; shared opens keep a positive count, so -1 never collides
	 * with them.
	 */
	private static final int EXCLUSIVE = -1;
	/**
	 * Indices held by live readers across all instances; the constructor also locks the set so its
	 * check-then-add is atomic.
	 */
	private static final Set<Integer> mIndices = Collections.synchronizedSet(new HashSet<Integer>());
	
	/**
	 * One permit: a second lock() blocks until unlock() releases it, even when called from the
	 * same thread.
	 */
	private final Semaphore mTransaction = new Semaphore(1);
	/**
	 * 0 when closed, -1 when exclusive, otherwise the number of shared opens.
	 */
	private int mOpenCount = 0;
	protected ByteBuffer mAtr;
	protected boolean mPresent = false;
	protected final Integer mIndex;
	
	public Reader() {
		// setting index
		synchronized(mIndices) {
			// Picks the smallest positive number not in use. With {1,2,4} the loop stops at 3;
			// with {1,2,3} it stops at size+1 = 4, which is free because n indices cannot fill
			// 1..n+1.
			int i=1;
			while(i != mIndices.size() + 1 && mIndices.contains(i))
				i++;
			mIndices.add(i);
			mIndex = i;
		}
	}
	/**
	 * Frees every index at once, so readers created afterwards may get numbers that live readers
	 * still hold.
	 */
	public static void resetIndices() {
		mIndices.clear();
	}
	/**
	 * Opens the device only long enough to read the ATR; doClose runs in finally, so a failed read
	 * still closes it and leaves mPresent false.
	 */
	protected void init() throws PcscException {
		doOpen();
		try {
			mAtr = receiveAtr();
			mPresent = true;
		} finally {
			doClose();
		}
	}
	public final synchronized void cleanup() {
		// should done even when exception raised
		mIndices.remove(mIndex);
		mOpenCount = 0;
		mPresent = false;
		try {
			doClose();
		} catch(PcscException e) {
			Logger.e(getClass().getName(), e.getMessage());
		}
	}
	/**
	 * Expects the reply to an empty command to hold the ATR in bytes 0-14 and status 90 00 at
	 * offsets 15 and 16; a shorter reply or another status raises InternalErrorException.
	 */
	protected ByteBuffer reset() throws PcscException {
        // reset is mapped to receipt of ATR
        ByteBuffer buf = transmit(ByteBuffer.wrap(new byte[]{}));
        if(buf.limit() < 17)
        	throw new InternalErrorException();
        if(buf.get(15) != (byte)0x90 || buf.get(16) != (byte)0x00)
        	throw new InternalErrorException();
        // The no-argument form passes null, so observers get an event without a ReaderState;
        // ReaderManager.update drops such events.
        notifyObservers();
        ((Buffer)buf).limit(15); // cut status code from reset result
        // The slice ends at the new limit, so the status bytes cannot be reached again by raising
        // it.
        return buf.slice(); // to store new limit
	}
	/**
	 * Same exchange as reset; init stores its result in mAtr.
	 */
	protected ByteBuffer receiveAtr() throws PcscException {
        // reset is mapped to receipt of ATR
        ByteBuffer buf = transmit(ByteBuffer.wrap(new byte[]{}));
        if(buf.limit() < 17)
        	throw new InternalErrorException();
        if(buf.get(15) != (byte)0x90 || buf.get(16) != (byte)0x00)
        	throw new InternalErrorException();
        notifyObservers();
        ((Buffer)buf).limit(15); // cut status code from reset result
        return buf.slice(); // to store new limit
	}
	@Override
	public synchronized void notifyObservers(Object data) {
		// Observable delivers only while its changed flag is set, so it is set on every call.
		setChanged();
		super.notifyObservers(data);
	}
	protected void onStateChanged() {
		notifyObservers(new ReaderState(getName(), getAtr(), getState()));
	}
	
	/**
	 * Exclusive needs a count of 0; shared fails while exclusive. Only the first shared opener
	 * (count 0→1) reaches doOpen; later ones return early.
	 */
	public synchronized void open(boolean exclusive) throws PcscException {
		if(exclusive) {
			if(mOpenCount != 0)
				throw new SharingViolationException();
			// mark as exclusive
			mOpenCount = EXCLUSIVE;
		} else {
			if(mOpenCount == EXCLUSIVE)
				throw new SharingViolationException();
			// increase use count for reader
			mOpenCount++;
			// reader is already open by another handle, return
			if(mOpenCount > 1)
				return;
		}

		try {
			doOpen();
		} finally {
			// Runs in finally, so observers hear about the attempt even when doOpen throws.
			onStateChanged();
		}
	}
	/**
	 * A close with the count already 0 is ignored. Only when the count reaches 0 is the
	 * disposition applied and the device closed: 0 leaves the card, 1 resets it, and any other
	 * value throws UnsupportedFeatureException.
	 */
	public synchronized void close(int disposition) throws PcscException {
		if(mOpenCount == 0)
			return;

		if(mOpenCount == EXCLUSIVE)
			mOpenCount = 0;
		else
			mOpenCount--;

		// close connection only if it is shared and have not uses or it is excl
		if(mOpenCount == 0) {
			try {
				switch(disposition) {
				case 0: // leave card
					break;
				case 1: // reset card
					reset(); break;
				default:
					throw new UnsupportedFeatureException();
				}
			} finally {
				// Nested finally blocks make doClose run even if reset throws, and send the state
				// notice even if doClose throws.
				try {
					doClose();
				} finally {
					onStateChanged();
				}
			}
		}
	}
	/**
	 * Not synchronized on the reader, so a thread blocked here does not stall open, close or state
	 * queries; an interrupt is reported as InternalErrorException.
	 */
	public void lock() throws PcscException {
		try {
			mTransaction.acquire();
		} catch(InterruptedException e) {
			Logger.e(getClass().getName(), e.getMessage(), e);
			throw new InternalErrorException();
		}
	}

	/**
	 * The permit is released in finally, so a failed reset or an unknown disposition still ends
	 * the transaction.
	 */
	public void unlock(int disposition) throws PcscException {
		try {
			switch(disposition) {
			case 0: // leave card
				break;
			case 1: // reset card
				reset(); break;
			default:
				throw new UnsupportedFeatureException();
			}
		} finally {
			mTransaction.release();
		}
	}
	public int getState() {
		int state;
		// mPresent is set only by init and cleared by cleanup, so before init completes the state
		// is 9.
		if(mPresent) {
			state = 32;
			if(mOpenCount == EXCLUSIVE)
				state = 160;
			else if(mOpenCount > 0)
				state = 288;
		} else {
			state = 9;
		}
		return state;
	}
	public int getStatus() {
		return mPresent ? 5 : 2;
	}
	
	public ByteBuffer getAtr() {
		// mAtr is assigned in init. The read-only view lets callers read it without moving this
		// buffer's position or changing its bytes.
		return mAtr.asReadOnlyBuffer();
	}
	public abstract ByteBuffer transmit(ByteBuffer pci) throws PcscException;
	protected abstract void doOpen() throws PcscException;
	protected abstract void doClose() throws PcscException;
	public abstract String getName();
}
