/*
 * Creates and tracks CCID readers for USB interfaces of the smart-card class. A reader is reported
 * to the base manager as added or removed only while it holds a card. makeReader chooses the
 * reader type from the endpoints: any interrupt endpoint gives a CcidInterruptPcscReader, and
 * otherwise a CcidTokenPcscReader is made. Interrupt readers get this manager as their
 * CcidListener, so later card insertions and removals become reader added and reader removed
 * notices.
 */
package ru.ralvitor.service.usb.ccid;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;

import java.util.function.Predicate;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.usb.UsbDeviceManager;
import ru.ralvitor.service.usb.UsbPcscReaderManager;
import ru.ralvitor.shared.utility.Logger;

public class CcidPcscReaderManager extends UsbPcscReaderManager<AbstractCcidPcscReader<?>> implements CcidInterruptPcscReader.CcidListener {
    public CcidPcscReaderManager(@NonNull UsbDeviceManager usbDeviceManager) {
        super(usbDeviceManager);
    }

    @NonNull
    @Override
    protected AbstractCcidPcscReader<?> makeReader(@NonNull UsbDeviceManager usbDeviceManager,
            @NonNull UsbDevice usbDevice,
            @NonNull UsbInterface usbInterface) throws PcscException {
        // For example, an interface with bulk-in, bulk-out and interrupt endpoints gives an
        // interrupt reader, and one with only bulk endpoints gives a token reader.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            if (usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                Logger.d(getClass().getName(), () -> "makeReader CcidInterruptPcscReader");
                return new CcidInterruptPcscReader(usbDeviceManager, usbDevice, usbInterface);
            }
        }

        Logger.d(getClass().getName(), () -> "makeReader CcidTokenPcscReader");
        return new CcidTokenPcscReader(usbDeviceManager, usbDevice, usbInterface);
    }

    @Override
    protected int supportedInterfaceClass() {
        return UsbConstants.USB_CLASS_CSCID;
    }

    @Override
    public void onCardInserted(@NonNull CcidInterruptPcscReader reader) {
        notifyReaderAdded(reader);
    }

    @Override
    public void onCardRemoved(@NonNull CcidInterruptPcscReader reader) {
        notifyReaderRemoved(reader);
    }

    @Override
    public void addReader(@NonNull AbstractCcidPcscReader<?> reader) {
        // The listener is registered and the added notice is sent only when addReaderHelper
        // returns true. An interrupt reader without a card is announced later through
        // onCardInserted.
        if (addReaderHelper(reader)) {
            if (reader instanceof CcidInterruptPcscReader) {
                ((CcidInterruptPcscReader) reader).addCcidListener(this);
            }

            if (reader.hasCard()) {
                notifyReaderAdded(reader);
            }
        }
    }

    @Override
    protected void removeReaders(@NonNull Predicate<AbstractCcidPcscReader<?>> condition) {
        for (AbstractCcidPcscReader<?> reader : removeReadersHelper(condition)) {
            // A reader with a card is only reported as removed, and its resources are not closed
            // here. A reader without a card has its resources closed, and a close failure is just
            // logged.
            if (reader.hasCard()) {
                notifyReaderRemoved(reader);
            } else {
                try {
                    reader.closeResources();
                } catch (PcscException e) {
                    Logger.i(getClass().getName(), e, () -> "Cannot close reader resources");
                }
            }
        }
    }
}
