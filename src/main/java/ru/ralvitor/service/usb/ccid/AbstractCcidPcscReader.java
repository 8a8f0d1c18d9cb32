/*
 * Base class for the CCID readers in this package. It pairs a USB reader with a physical reader
 * whose transmitter is a CcidTransmitter. Subclasses build that physical reader after this
 * constructor runs and pass it in through injectPhysicalReader.
 */
package ru.ralvitor.service.usb.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.PhysicalReader;
import ru.ralvitor.service.usb.UsbPcscReader;
import ru.ralvitor.shared.utility.store.Store;

abstract class AbstractCcidPcscReader<R extends AbstractCcidPcscReader.CcidPhysicalReader> extends UsbPcscReader<R> {
    protected static class CcidPhysicalReader extends UsbPhysicalReader {
        CcidPhysicalReader(@NonNull UsbInterface usbInterface,
                @NonNull Store<UsbDeviceConnection> connectionStore) throws PcscException {
            super(usbInterface, connectionStore);
        }

        @NonNull
        @Override
        public PhysicalReader.Transmitter openTransmitter() throws PcscException {
            // Each call makes a new transmitter bound to this physical reader, so it shares the
            // same interface and connection store.
            return new CcidTransmitter(this);
        }
    }

    AbstractCcidPcscReader(@NonNull UsbDevice usbDevice) {
        super(usbDevice);
    }
}
