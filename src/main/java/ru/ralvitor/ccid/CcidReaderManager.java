/*
 * Plugs CCID readers into UsbReaderManager by supplying a factory that builds a CcidReader for a
 * device and interface, a product ID set and an interface class. init registers a new instance as
 * an observer of the USB device manager.
 */
package ru.ralvitor.ccid;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.HashSet;

import ru.ralvitor.AllReadersManager;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.usb.UsbDeviceManager;
import ru.ralvitor.usb.UsbReaderManager;

public class CcidReaderManager extends UsbReaderManager<CcidReader> {

    private CcidReaderManager(UsbDeviceManager usbDeviceManager, AllReadersManager allReadersManager) {
        super(usbDeviceManager, allReadersManager);
    }

    public static void init(UsbDeviceManager usbDeviceManager, AllReadersManager allReadersManager) {
        usbDeviceManager.addObserver(new CcidReaderManager(usbDeviceManager, allReadersManager));
    }

    @Override
    @NonNull
    protected CcidReader makeReader(UsbDeviceManager usbDeviceManager, UsbDevice usbDevice, UsbInterface usbInterface) throws PcscException {
        return new CcidReader(usbDeviceManager, usbDevice, usbInterface);
    }

    @Override
    @NonNull
    protected HashSet<Integer> getProductIds() {
        // A new set is built on each call, so a caller's changes do not affect later calls.
        return new HashSet<Integer>(Arrays.asList(0x25, 0x30));
    }

    @Override
    protected int getInterfaceClass() {
        return 0x0B;
    }
}
