/*
 * A CCID reader that has an interrupt endpoint, so the device itself reports card insertion and
 * removal. The physical reader and an InterruptReceiver built on it share a CounterStore of
 * connections, and a CcidInterruptMonitor polls that receiver on the io scheduler with a
 * Long.MAX_VALUE repeat count. Monitor events are forwarded to CcidListener objects, and an
 * insertion first loads the card through insertCard. The constructor tries to load a card right
 * away, but the reader is still created when that fails.
 */
package ru.ralvitor.service.usb.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;

import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.usb.UsbDeviceManager;
import ru.ralvitor.service.usb.ccid.message.InterruptReceiver;
import ru.ralvitor.shared.utility.Logger;
import ru.ralvitor.shared.utility.store.CounterStore;

final class CcidInterruptPcscReader extends AbstractCcidPcscReader<AbstractCcidPcscReader.CcidPhysicalReader>
        implements CcidInterruptMonitor.Listener {
    public interface CcidListener {
        void onCardInserted(@NonNull CcidInterruptPcscReader reader);

        void onCardRemoved(@NonNull CcidInterruptPcscReader reader);
    }

    @NonNull
    private final CcidInterruptMonitor mCcidInterruptMonitor;
    @NonNull
    private final CopyOnWriteArraySet<CcidListener> mCcidListeners = new CopyOnWriteArraySet<>();

    CcidInterruptPcscReader(@NonNull UsbDeviceManager manager, @NonNull UsbDevice usbDevice, @NonNull UsbInterface usbInterface) throws PcscException {
        super(usbDevice);

        // Connections come from manager.openDevice and are released with
        // UsbDeviceConnection.close.
        injectPhysicalReader(new CcidPhysicalReader(usbInterface, new CounterStore<>(() -> manager.openDevice(usbDevice), UsbDeviceConnection::close)));
        mCcidInterruptMonitor = new CcidInterruptMonitor(new InterruptReceiver(mPhysicalReader),
                new CcidInterruptMonitor.RxParameters(Long.MAX_VALUE, Schedulers.io()));
        mCcidInterruptMonitor.addListener(this);

        // An empty slot at creation is not fatal: the exception is only logged, and a later
        // insertion notice can load the card.
        try {
            insertCard();
        } catch (Exception e) {
            Logger.d(getClass().getName(), e, () -> "Empty CcidInterruptPcscReader was created");
        }
    }

    @Override
    public synchronized void closeResources() throws PcscException {
        try {
            // The monitor is closed only while isConnected() is false, and the finally block makes
            // super.closeResources run in every case.
            if (!isConnected()) {
                mCcidInterruptMonitor.close();
            }
        } finally {
            super.closeResources();
        }
    }

    void addCcidListener(@NonNull CcidListener ccidListener) {
        mCcidListeners.add(Objects.requireNonNull(ccidListener));
    }

    @Override
    public void onCardInserted() {
        // Listeners are not notified if the card has already been inserted
        try {
            // The hasCard check and insertCard run under the reader's lock, which closeResources
            // also takes, so two insertion notices cannot both load the card. Listeners are called
            // outside the lock.
            synchronized (this) {
                if (hasCard()) {
                    return;
                }
                insertCard();
            }
        } catch (Exception e) {
            // If loading fails, listeners are not told of an insertion.
            e.printStackTrace();
            return;
        }

        for (CcidListener ccidListener : mCcidListeners) {
            ccidListener.onCardInserted(this);
        }
    }

    @Override
    public void onCardRemoved() {
        // Removal is forwarded with no hasCard check, and this method takes no other action on the
        // reader.
        for (CcidListener ccidListener : mCcidListeners) {
            ccidListener.onCardRemoved(this);
        }
    }
}
