/*
 * Holds one client's connection to the card in one reader. The constructor registers the handle as
 * a reader state listener and connects the card with the given share mode. Transactions are
 * counted, so only the outermost begin locks the card and only the matching last end unlocks it.
 * `transmit` wraps a single exchange in a temporary transaction when none is open. A reset
 * reported by another handle sets a flag that blocks begin and transmit until `reconnect` clears
 * it. `close` releases any lock it still holds and disconnects.
 */
package ru.ralvitor.service.handle;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.ralvitor.service.exception.pcsc.InvalidHandleException;
import ru.ralvitor.service.exception.pcsc.NotTransactedException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.ProtoMismatchException;
import ru.ralvitor.service.exception.pcsc.RemovedCardException;
import ru.ralvitor.service.exception.pcsc.ResetCardException;
import ru.ralvitor.service.reader.AllPcscReaderManager;
import ru.ralvitor.service.reader.PcscReader;
import ru.ralvitor.service.reader.atr.Atr;
import ru.ralvitor.service.reader.card.Apdu;
import ru.ralvitor.service.reader.state.ReaderStateEvent;
import ru.ralvitor.shared.utility.CloseChecker;
import ru.ralvitor.shared.utility.Logger;

class HandleImpl implements Handle {
    private final int mProtocol;
    /**
     * Built once from the handle's protocol with empty PCI data, and returned unchanged in every
     * `TransmitResult`.
     */
    private final ScardIoRequest mReceivedPci;
    private final AllPcscReaderManager mAllPcscReaderManager;
    private final PcscReader mReader;
    private final CloseChecker mCloseChecker = new CloseChecker();
    /**
     * Set by `onReaderReset`, cleared by a successful `reconnect`, and read by `beginTransaction`
     * and `transmit`.
     */
    private final AtomicBoolean mWasReset = new AtomicBoolean(false);
    // nesting depth of transactions opened through this handle
    private int mCounter = 0;

    HandleImpl(AllPcscReaderManager manager,
               PcscReader reader,
               int protocol,
               ShareMode shareMode)
            throws PcscException {
        mProtocol = protocol;
        mReceivedPci = new ScardIoRequest(mProtocol);
        mAllPcscReaderManager = Objects.requireNonNull(manager);
        mReader = Objects.requireNonNull(reader);
        // The listener is added before connecting. If the connect fails, it is removed again, so a
        // handle that failed to construct is not left registered with the reader.
        mReader.addStateListener(this);
        try {
            mReader.getCard().connect(shareMode);
        } catch (PcscException | RuntimeException e) {
            mReader.removeStateListener(this);
            throw e;
        }
    }

    // It is used to check whether card status has been changed in another handle
    @Override
    public void onReaderReset(PcscReader reader, Handle sourceHandle) {
        // Resets caused by this handle itself, whose dispositions carry `this` as source, do not
        // set the flag. Only resets from other handles do.
        if (this != sourceHandle) {
            mWasReset.set(true);
        }
    }

    @Override
    public void onReaderStateChanged(ReaderStateEvent event) {
    }

    @Override
    public void close(Disposition.Type disposition) {
        mCloseChecker.close();
        mReader.removeStateListener(this);
        // When closed inside transactions of any depth, the lock is released once with
        // `LEAVE_CARD`. The counter is zeroed in `finally`, even if the unlock fails. Failures
        // here and in the disconnect below are logged or printed and never thrown, so the
        // disconnect always runs with the caller's disposition.
        if (mCounter > 0) {
            try {
                mReader.getCard().unlock(new Disposition(Disposition.Type.LEAVE_CARD, this));
            } catch (RemovedCardException e) {
                Logger.v(getClass().getName(), e::getMessage);
            } catch (PcscException e) {
                e.printStackTrace();
            } finally {
                mCounter = 0;
            }
        }
        try {
            mReader.getCard().disconnect(new Disposition(disposition, this));
        } catch (RemovedCardException e) {
            Logger.v(getClass().getName(), e::getMessage);
        } catch (PcscException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beginTransaction() throws PcscException {
        mCloseChecker.throwIfClosed();
        if (mWasReset.get()) {
            throw new ResetCardException("Card was reset");
        }
        // Only the step from 0 to 1 locks the card. For example, begin and begin give a count of 2
        // with one lock; the first end leaves the count at 1, and the second end unlocks using its
        // own disposition, so the first end's disposition has no effect.
        if (mCounter == 0) {
            mReader.getCard().lock();
        }
        ++mCounter;
    }

    @Override
    public void endTransaction(Disposition.Type disposition) throws PcscException {
        mCloseChecker.throwIfClosed();
        // An end without a matching begin throws `NotTransactedException`, so the counter never
        // drops below zero.
        if (mCounter <= 0) {
            throw new NotTransactedException("Transaction locks counter is negative");
        } else {
            --mCounter;
            if (mCounter == 0) {
                mReader.getCard().unlock(new Disposition(disposition, this));
            }
        }
    }

    @Override
    public TransmitResult transmit(Apdu command, ScardIoRequest sendPci)
            throws PcscException {
        // The PCI check runs before the closed check, so a mismatched PCI on a closed handle is
        // reported as `ProtoMismatchException`.
        checkSendPci(sendPci);
        mCloseChecker.throwIfClosed();
        if (mWasReset.get()) {
            throw new ResetCardException("Card was reset");
        }
        // With no transaction open, the exchange runs inside its own begin and `LEAVE_CARD` end.
        // The `finally` block unlocks even when the card transmit throws. Inside an open
        // transaction, no extra lock is taken.
        final boolean lockLeaveCard = mCounter == 0;
        if (lockLeaveCard) {
            beginTransaction();
        }
        try {
            return new TransmitResult(mReader.getCard().transmit(command), mReceivedPci);
        } finally {
            if (lockLeaveCard) {
                endTransaction(Disposition.Type.LEAVE_CARD);
            }
        }
    }

    @Override
    public void reconnect(Disposition.Type initDisposition,
                          ShareMode shareMode,
                          int preferredProtocols) throws PcscException {
        mCloseChecker.throwIfClosed();
        // The handle's protocol is final, so the new preferred mask must still include it. For
        // example, `mProtocol` 1 with preferred 2 is rejected.
        if ((mProtocol & preferredProtocols) == 0) {
            throw new ProtoMismatchException(
                    "Protocols mismatch, mProtocol: " + mProtocol
                            + ", preferredProtocols: " + preferredProtocols);
        }
        mReader.getCard().reconnect(new Disposition(initDisposition, this), shareMode);
        // The flag is cleared only after the card reconnect succeeds. If the reconnect throws, the
        // flag stays set and begin and transmit keep failing.
        mWasReset.set(false);
    }

    @Override
    public String getName() throws PcscException {
        mCloseChecker.throwIfClosed();
        return mAllPcscReaderManager.getReaderName(mReader);
    }

    @Override
    public int getState() {
        mCloseChecker.throwIfClosed();
        return mReader.getState();
    }

    @Override
    public int getStatus() {
        mCloseChecker.throwIfClosed();
        return mReader.getStatus();
    }

    /**
     * This is the only accessor without a closed check, so it still answers after `close`.
     */
    @Override
    public int getProtocol() {
        return mProtocol;
    }

    @Override
    public Atr getAtr() throws PcscException {
        mCloseChecker.throwIfClosed();
        // `getState` applies the closed check again before the reader state is read. If bit value
        // 8 is set in that state, the ATR is refused.
        final int state = getState();
        if ((state & 8) != 0) {
            throw new InvalidHandleException("Invalid state: " + state);
        }

        return mReader.getCard().getAtr();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode())
                + " protocol: " + mProtocol
                + ", reader: " + mReader;
    }

    private void checkSendPci(ScardIoRequest sendPci) throws ProtoMismatchException {
        // Both the protocol and an empty PCI buffer (limit 0) are required. For example, `new
        // ScardIoRequest(mProtocol)` passes, while any non-empty `pciData` is rejected with a
        // protocol-mismatch message.
        if (sendPci.protocol != mProtocol || sendPci.pciData.limit() != 0) {
            throw new ProtoMismatchException(
                    "Protocols mismatch, mProtocol: " + mProtocol
                            + ", sendPci.protocol: " + sendPci.protocol);
        }
    }
}
