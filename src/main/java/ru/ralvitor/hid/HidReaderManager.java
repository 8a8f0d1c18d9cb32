/*
 * Plugs HID readers into the UsbReaderManager base by supplying HidReader instances, a product-ID
 * set holding only 0x40, and the USB HID interface class. The constructor is private, so init is
 * the only way to create a manager, and init registers the new manager as an observer of the given
 * UsbDeviceManager.
 */
package ru.ralvitor.hid;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import ru.ralvitor.AllReadersManager;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.usb.UsbDeviceManager;
import ru.ralvitor.usb.UsbReaderManager;

public class HidReaderManager extends UsbReaderManager<HidReader>
{
    private HidReaderManager(
        UsbDeviceManager usbDeviceManager,
        AllReadersManager allReadersManager)
    {
        super(usbDeviceManager, allReadersManager);
    }

    public static void init(
        UsbDeviceManager usbDeviceManager,
        AllReadersManager allReadersManager)
    {
        usbDeviceManager.addObserver(new HidReaderManager(usbDeviceManager, allReadersManager));
    }

    @Override
    @NonNull
    protected HidReader makeReader(
        UsbDeviceManager usbDeviceManager,
        UsbDevice usbDevice,
        UsbInterface usbInterface) throws PcscException
    {
        return new HidReader(usbDeviceManager, usbDevice, usbInterface);
    }

    @Override
    @NonNull
    protected HashSet<Integer> getProductIds()
    {
        Integer items[] = { 0x40 };
        // A new HashSet is built on each call, so a caller can modify it without affecting later
        // calls. The unmodifiable wrapper applies only to the temporary list.
        return new HashSet<>(Collections.unmodifiableList(Arrays.asList(items)));
    }

    @Override
    protected int getInterfaceClass()
    {
        return UsbConstants.USB_CLASS_HID;
    }
}
