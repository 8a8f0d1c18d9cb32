/*
 * Models one inserted card, with its share-mode rules, power state and transaction lock for all
 * handles connected to it. The builder powers the card once through the physical reader to parse
 * its ATR, and then builds the card with no transmitter open. connect opens a transmitter for the
 * first connection, and disconnect closes it at the last. reconnect, unlock and non-last
 * disconnects apply a disposition by closing and reopening the transmitter, which resets the card
 * and reports the reset. After close, connect, disconnect, reconnect, unlock and transmit throw
 * RemovedCardException.
 */
package ru.ralvitor.service.reader.card;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import ru.ralvitor.service.exception.pcsc.InternalErrorException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.RemovedCardException;
import ru.ralvitor.service.exception.pcsc.SharingViolationException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.AbstractPcscReader;
import ru.ralvitor.service.reader.PcscReader;
import ru.ralvitor.service.reader.PhysicalReader;
import ru.ralvitor.service.reader.atr.Atr;
import ru.ralvitor.service.reader.state.ReaderStateEvent;

/**
 * The card in a reader, shared by every handle connected to it. The card is powered (its
 * transmitter is open) while at least one handle is connected; a transaction lets one handle at a
 * time exchange APDUs.
 */
public class Card implements AutoCloseable {
    // Reader states as SCardGetStatusChange reports them
    private static final int STATE_PRESENT = 0x20;
    private static final int STATE_EXCLUSIVE = 0x80;
    private static final int STATE_INUSE = 0x100;

    private final PcscReader mReader;
    private final PhysicalReader mPhysicalReader;
    private final AbstractPcscReader.Notifier mNotifier;
    /**
     * One permit, taken by lock and returned by unlock outside the monitor, so a thread waiting
     * for the transaction does not block other synchronized calls.
     */
    private final Semaphore mTransaction = new Semaphore(1);
    private final Atr mAtr;

    /**
     * Non-null only while mConnections > 0; each reset replaces it with a newly opened
     * transmitter.
     */
    private PhysicalReader.Transmitter mTransmitter;
    /**
     * Volatile because getState reads this and mExclusive without holding the monitor.
     */
    private volatile int mConnections = 0;
    private volatile boolean mExclusive = false;
    private boolean mClosed = false;

    public static class Builder {
        private final PcscReader mReader;
        private final PhysicalReader mPhysicalReader;
        private final AbstractPcscReader.Notifier mNotifier;

        public Builder(PcscReader reader, PhysicalReader physicalReader, AbstractPcscReader.Notifier notifier) {
            mReader = Objects.requireNonNull(reader);
            mPhysicalReader = Objects.requireNonNull(physicalReader);
            mNotifier = Objects.requireNonNull(notifier);
        }

        /**
         * Powers the card up once to read its ATR.
         */
        public Card build() throws PcscException {
            final Atr atr;
            // try-with-resources closes this transmitter once the ATR is read, so the built card
            // holds no transmitter until connect.
            try (PhysicalReader.Transmitter transmitter = mPhysicalReader.openTransmitter()) {
                atr = Atr.parse(transmitter.getAtr());
            } catch (IllegalArgumentException e) {
                throw new InternalErrorException("Bad ATR", e);
            }
            return new Card(this, atr);
        }
    }

    private Card(Builder builder, Atr atr) {
        mReader = builder.mReader;
        mPhysicalReader = builder.mPhysicalReader;
        mNotifier = builder.mNotifier;
        mAtr = atr;
    }

    /**
     * An exclusive connection excludes every other one.
     */
    public synchronized void connect(Handle.ShareMode shareMode) throws PcscException {
        throwIfClosed();
        // For example, with one shared connection open, an EXCLUSIVE request fails here; while an
        // exclusive connection is open, every request fails.
        if (mExclusive || (shareMode == Handle.ShareMode.EXCLUSIVE && mConnections > 0)) {
            throw new SharingViolationException("Card is in use, share mode: " + shareMode);
        }
        // The first connection opens the transmitter; later ones share it.
        if (mConnections == 0) {
            mTransmitter = mPhysicalReader.openTransmitter();
        }
        ++mConnections;
        mExclusive = shareMode == Handle.ShareMode.EXCLUSIVE;
        notifyStateChanged();
    }

    /**
     * Any disposition but LEAVE_CARD powers the card down (a token can be neither reset apart
     * from that nor ejected); the last disconnection powers it down in any case.
     */
    public synchronized void disconnect(Handle.Disposition disposition) throws PcscException {
        throwIfClosed();
        if (mConnections == 0) {
            return;
        }
        --mConnections;
        // An exclusive connection is only granted when no other connection exists, so dropping any
        // connection ends exclusivity.
        mExclusive = false;
        try {
            if (mConnections == 0) {
                // The last disconnection closes without reopening; notifyReset then reports a
                // reset only for a disposition other than LEAVE_CARD.
                closeTransmitter();
                notifyReset(disposition);
            } else {
                applyDisposition(disposition);
            }
        } finally {
            // The state event is sent even when closing or resetting throws.
            notifyStateChanged();
        }
    }

    public synchronized void reconnect(Handle.Disposition disposition, Handle.ShareMode shareMode)
            throws PcscException {
        throwIfClosed();
        // The caller's own connection is counted, so EXCLUSIVE is allowed only when at most one
        // connection exists.
        if (shareMode == Handle.ShareMode.EXCLUSIVE && mConnections > 1) {
            throw new SharingViolationException("Card is in use by other handles");
        }
        mExclusive = shareMode == Handle.ShareMode.EXCLUSIVE;
        applyDisposition(disposition);
        notifyStateChanged();
    }

    /**
     * Blocks while another handle holds the transaction.
     */
    public void lock() throws PcscException {
        try {
            mTransaction.acquire();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalErrorException(e);
        }
    }

    public void unlock(Handle.Disposition disposition) throws PcscException {
        try {
            synchronized (this) {
                throwIfClosed();
                applyDisposition(disposition);
            }
        } finally {
            // Released in finally so that a closed card or a failed reset does not leave the
            // permit taken and block every later lock.
            mTransaction.release();
        }
    }

    public synchronized ByteBuffer transmit(Apdu apdu) throws PcscException {
        throwIfClosed();
        // No transmitter means no handle is connected, or the card was closed.
        if (mTransmitter == null) {
            throw new InternalErrorException("Card is not connected");
        }
        return mTransmitter.transmit(apdu);
    }

    public Atr getAtr() {
        return mAtr;
    }

    public int getState() {
        // For example, an exclusive connection gives 0x20 | 0x80 = 0xA0, two shared connections
        // give 0x120, and none gives 0x20.
        if (mExclusive) {
            return STATE_PRESENT | STATE_EXCLUSIVE;
        }
        return mConnections > 0 ? STATE_PRESENT | STATE_INUSE : STATE_PRESENT;
    }

    public String getReaderNamePrefix() {
        return mReader.getReaderNamePrefix();
    }

    /**
     * The card is gone: it is powered down and every later call fails.
     */
    @Override
    public synchronized void close() throws PcscException {
        if (mClosed) {
            return;
        }
        // Counters are cleared before the transmitter is closed, so the card reads as unused even
        // if closing throws.
        mClosed = true;
        mConnections = 0;
        mExclusive = false;
        closeTransmitter();
    }

    private void applyDisposition(Handle.Disposition disposition) throws PcscException {
        // Without a transmitter there is nothing powered to reset.
        if (disposition.value == Handle.Disposition.Type.LEAVE_CARD || mTransmitter == null) {
            return;
        }
        // Powering down and up again resets the card.
        closeTransmitter();
        mTransmitter = mPhysicalReader.openTransmitter();
        notifyReset(disposition);
    }

    private void notifyReset(Handle.Disposition disposition) {
        if (disposition.value != Handle.Disposition.Type.LEAVE_CARD) {
            // Reports which handle caused the reset.
            mNotifier.notifyReset(disposition.sourceHandle);
        }
    }

    private void closeTransmitter() throws PcscException {
        // The field is cleared before close, so a close that throws still leaves no transmitter to
        // close again.
        final PhysicalReader.Transmitter transmitter = mTransmitter;
        mTransmitter = null;
        if (transmitter != null) {
            transmitter.close();
        }
    }

    private void notifyStateChanged() {
        mNotifier.notifyStateChanged(new ReaderStateEvent(mReader, getState()));
    }

    private void throwIfClosed() throws RemovedCardException {
        if (mClosed) {
            throw new RemovedCardException("Card was removed");
        }
    }
}
