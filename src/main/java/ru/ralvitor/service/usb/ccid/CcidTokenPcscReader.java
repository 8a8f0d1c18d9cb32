/*
 * A CCID reader for a device without an interrupt endpoint, whose card is loaded while the reader
 * is created.
 */
package ru.ralvitor.service.usb.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.usb.UsbDeviceManager;
import ru.ralvitor.shared.utility.store.SingleStore;

final class CcidTokenPcscReader extends AbstractCcidPcscReader<AbstractCcidPcscReader.CcidPhysicalReader> {
    CcidTokenPcscReader(@NonNull UsbDeviceManager manager, @NonNull UsbDevice usbDevice, @NonNull UsbInterface usbInterface) throws PcscException {
        super(usbDevice);

        // The connection is kept in a SingleStore. insertCard runs in the constructor, so if the
        // card fails to load, creation fails with that exception.
        injectPhysicalReader(new CcidPhysicalReader(usbInterface, new SingleStore<>(() -> manager.openDevice(usbDevice), UsbDeviceConnection::close)));
        insertCard();
    }
}
