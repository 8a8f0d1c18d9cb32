/*
 * Polls a CCID interrupt endpoint in the background and turns slot-change notifications into card
 * inserted and card removed callbacks. The constructor starts the Rx chain at once. Each receive
 * runs on the given scheduler and is repeated up to repeatTimes. Any receive error restarts the
 * chain, and results are delivered on the Android main thread to handleInterruptMessage. Listeners
 * sit in a copy-on-write set, so one can be added while callbacks are running. close stops the
 * chain first and then closes the receiver.
 */
package ru.ralvitor.service.usb.ccid;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.ralvitor.service.exception.CcidException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.usb.ccid.message.InterruptReceiver;
import ru.ralvitor.shared.utility.Logger;

public class CcidInterruptMonitor implements AutoCloseable {
    interface Listener {
        void onCardInserted();

        void onCardRemoved();
    }

    /**
     * repeatTimes caps the number of receive cycles, and subscribeScheduler is where the blocking
     * receive call runs.
     */
    static class RxParameters {
        final long repeatTimes;
        @NonNull
        final Scheduler subscribeScheduler;

        RxParameters(long repeatTimes, @NonNull Scheduler subscribeScheduler) {
            this.repeatTimes = repeatTimes;
            this.subscribeScheduler = Objects.requireNonNull(subscribeScheduler);
        }
    }

    @NonNull
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    @NonNull
    private final InterruptReceiver mInterruptReceiver;
    private final Disposable mInterruptMonitorDisposable;

    CcidInterruptMonitor(@NonNull InterruptReceiver interruptReceiver, @NonNull RxParameters rxParameters) {
        mInterruptReceiver = Objects.requireNonNull(interruptReceiver);

        // retry() sits before observeOn, so receive errors resubscribe without limit. An exception
        // thrown by handleInterruptMessage instead reaches the warning logger and ends the
        // subscription.
        mInterruptMonitorDisposable = Observable.fromCallable(mInterruptReceiver::receiveInterrupt)
                .subscribeOn(rxParameters.subscribeScheduler)
                .repeat(rxParameters.repeatTimes)
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleInterruptMessage,
                        e -> Logger.w(getClass().getName(), e, () -> "Interrupt receive error"));
    }

    /**
     * Only slot 0 is considered: a slot-change message that reports no change for slot 0 is
     * ignored. Otherwise every listener is told inserted or removed, depending on the slot 0
     * present bit.
     */
    private void handleInterruptMessage(@NonNull InterruptReceiver.ReceiveResult receiveResult) throws CcidException {
        InterruptReceiver.Message responseMessage = receiveResult.getMessage();

        switch (responseMessage.getType()) {
            case RDR_to_PC_NotifySlotChange:
                if (!responseMessage.isSlot0StateChanged()) {
                    return;
                }
                for (Listener listener : mListeners) {
                    if (responseMessage.isSlot0Present()) {
                        listener.onCardInserted();
                    } else {
                        listener.onCardRemoved();
                    }
                }
                break;
            case RDR_to_PC_HardwareError:
                // A hardware error or any other message type throws, which stops monitoring as
                // described above.
                throw new CcidException("Ccid hardware error");
            default:
                throw new IllegalArgumentException("Unexpected message: " + responseMessage.getType());
        }
    }

    public void addListener(@NonNull Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    @Override
    public void close() throws PcscException {
        // Disposing first stops new receive cycles before the receiver they use is closed.
        mInterruptMonitorDisposable.dispose();
        mInterruptReceiver.close();
    }
}
