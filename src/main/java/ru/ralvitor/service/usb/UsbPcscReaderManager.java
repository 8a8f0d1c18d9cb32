/*
 * Maintains readers for the devices a USB device manager reports. On attach, one reader is made
 * per interface whose class, subclass and protocol match the subclass's values. On detach, all
 * readers of that device are removed. Subclasses give the class code and the reader factory, and
 * may change the subclass and protocol.
 */
package ru.ralvitor.service.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;

import java.util.Objects;

import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.AllPcscReaderManager;
import ru.ralvitor.service.reader.DefaultPcscReaderManager;
import ru.ralvitor.service.reader.PcscReader;
import ru.ralvitor.shared.utility.Logger;

public abstract class UsbPcscReaderManager<TReader extends UsbPcscReader<?>>
        extends DefaultPcscReaderManager<TReader> implements UsbDeviceManager.Listener
{
    private final UsbDeviceManager mUsbDeviceManager;

    protected UsbPcscReaderManager(@NonNull final UsbDeviceManager usbDeviceManager)
    {
        mUsbDeviceManager = Objects.requireNonNull(usbDeviceManager);
    }

    @Override
    public Handle open(final AllPcscReaderManager allPcscReaderManager, final PcscReader pcscReader,
                       final Handle.ShareMode shareMode, final int preferredProtocols) throws PcscException
    {
        // Active protocol is derived from the first protocol offered in the ATR
        int activeProtocol =
                pcscReader.getCard().getAtr().getFirstOfferedProtocol() == 1 ?
                2 :
                1;
        return Handle.getInstance(allPcscReaderManager, pcscReader, activeProtocol, shareMode, preferredProtocols);
    }

    @Override
    public void onDeviceAttached(@NonNull final UsbDevice usbDevice)
    {
        Logger.d(getClass().getName(), () -> "onDeviceAttached " + usbDevice);

        // A failure for one interface is logged and the loop goes on, so a device may yield some
        // readers even if others fail.
        for (int i = 0; i != usbDevice.getInterfaceCount(); ++i)
        {
            final UsbInterface usbInterface = usbDevice.getInterface(i);

            if (usbInterface.getInterfaceClass() == supportedInterfaceClass() &&
                usbInterface.getInterfaceSubclass() == supportedInterfaceSubclass() &&
                usbInterface.getInterfaceProtocol() == supportedInterfaceProtocol())
            {
                try
                {
                    // The factory receives the device manager, whose openDevice a reader can use
                    // to open a connection.
                    addReader(makeReader(mUsbDeviceManager, usbDevice, usbInterface));
                }
                catch (final Exception e)
                {
                    Logger.w(getClass().getName(),
                             e,
                             () -> "Can not add reader for: " + usbInterface + ", " + usbDevice);
                }
            }
        }
    }

    @Override
    public void onDeviceDetached(@NonNull final UsbDevice usbDevice)
    {
        Logger.d(getClass().getName(), () -> "onDeviceDetached " + usbDevice);

        // Matches by device equality, so readers from every interface of the device are removed
        // together.
        removeReaders(reader -> Objects.requireNonNull(reader).getDevice().equals(usbDevice));
    }

    protected abstract int supportedInterfaceClass();

    /**
     * With these defaults, only interfaces whose subclass and protocol are both 0 match.
     */
    protected int supportedInterfaceSubclass()
    {
        return 0;
    }

    protected int supportedInterfaceProtocol()
    {
        return 0;
    }

    @NonNull
    protected abstract TReader makeReader(@NonNull final UsbDeviceManager usbDeviceManager,
                                          @NonNull final UsbDevice usbDevice,
                                          @NonNull final UsbInterface usbInterface) throws PcscException;
}
