/*
 * Base for readers backed by one USB device. The nested physical reader picks a bulk input
 * endpoint, a bulk output endpoint and an optional interrupt endpoint from a USB interface. It
 * manages a shared connection from a Store: acquireUsbConnection takes it and claims the
 * interface, releaseUsbConnection gives it back, and isConnected probes the device with a short
 * control request. Each successful acquire must be paired with one release.
 */
package ru.ralvitor.service.usb;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import ru.ralvitor.service.exception.pcsc.InternalErrorException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.ReaderUnavailableException;
import ru.ralvitor.service.reader.AbstractPcscReader;
import ru.ralvitor.service.reader.PhysicalReader;
import ru.ralvitor.shared.utility.store.Store;

public abstract class UsbPcscReader<R extends UsbPcscReader.UsbPhysicalReader> extends AbstractPcscReader<R>
{
    /**
     * Device identity; UsbPcscReaderManager removes readers whose device equals a detached one.
     */
    private final UsbDevice mUsbDevice;

    protected UsbPcscReader(@NonNull final UsbDevice usbDevice)
    {
        mUsbDevice = Objects.requireNonNull(usbDevice);
    }

    public UsbDevice getDevice()
    {
        return mUsbDevice;
    }

    /**
     * Returns false while no connection is held; otherwise it costs a control transfer of up to
     * 100 ms.
     */
    protected boolean isConnected()
    {
        return mPhysicalReader.isConnected();
    }

    @Override
    public String getReaderNamePrefix()
    {
        return "Aktiv Ralvitor ECP";
    }

    public abstract static class UsbPhysicalReader implements PhysicalReader
    {
        public UsbEndpoint getInputEndpoint()
        {
            return mInputEndpoint;
        }

        public UsbEndpoint getOutputEndpoint()
        {
            return mOutputEndpoint;
        }

        public UsbEndpoint getInterruptEndpoint()
        {
            return mInterruptEndpoint;
        }

        /**
         * Needs at least two endpoints, and when several share a type and direction the last one
         * wins. Example: bulk IN, bulk OUT and interrupt IN fill all three, while two bulk IN
         * endpoints leave output null and throw.
         */
        protected UsbPhysicalReader(
                @NonNull final UsbInterface usbInterface,
                @NonNull final Store<UsbDeviceConnection> usbConnectionStore) throws PcscException
        {
            mUsbInterface = Objects.requireNonNull(usbInterface);
            mUsbConnectionStore = Objects.requireNonNull(usbConnectionStore);

            UsbEndpoint inputEndpoint = null;
            UsbEndpoint outputEndpoint = null;
            UsbEndpoint interruptEndpoint = null;

            int endpointCount = 0;
            if ((endpointCount = mUsbInterface.getEndpointCount()) >= 2)
            {
                for (int i = 0; i < endpointCount; ++i)
                {
                    final UsbEndpoint endpoint = mUsbInterface.getEndpoint(i);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                    {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN)
                        {
                            inputEndpoint = endpoint;
                        }
                        else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)
                        {
                            outputEndpoint = endpoint;
                        }
                    }
                    else if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT)
                    {
                        // Direction is not checked here, and this endpoint may stay null.
                        interruptEndpoint = endpoint;
                    }
                }
            }
            else
            {
                throw new InternalErrorException("Too few USB endpoints: " + endpointCount);
            }

            if (inputEndpoint == null || outputEndpoint == null)
            {
                throw new InternalErrorException("Input or output USB endpoint is null");
            }

            mInputEndpoint = inputEndpoint;
            mOutputEndpoint = outputEndpoint;
            mInterruptEndpoint = interruptEndpoint;
        }

        /**
         * Acquire the USB connection and claim the USB interface.
         *
         * @return opened USB connection
         *
         * @throws ReaderUnavailableException if the interface cannot be claimed or USB reader is unavailable
         */
        @NonNull
        public synchronized UsbDeviceConnection acquireUsbConnection() throws PcscException
        {
            // Runs under the physical reader's lock, which isConnected also takes, so the probe
            // sees the connection just acquired.
            final UsbDeviceConnection connection = mUsbConnectionStore.acquire();

            try
            {
                // Claimed with force set, which lets Android detach a kernel driver; the claim
                // repeats on each acquire.
                if (!connection.claimInterface(mUsbInterface, true))
                {
                    throw new ReaderUnavailableException("Cannot claim USB interface");
                }
                if (!isConnected())
                {
                    throw new ReaderUnavailableException("USB reader unavailable");
                }

                return connection;
            }
            catch (Exception e)
            {
                // Any failure gives back the acquire just taken, so a failed call needs no
                // release; the original exception is rethrown.
                mUsbConnectionStore.release();
                throw e;
            }
        }

        /**
         * @return the opened connection or null if the connection is not acquired.
         */
        @Nullable
        public synchronized UsbDeviceConnection getUsbConnection()
        {
            return mUsbConnectionStore.get();
        }

        /**
         * Release USB connection.
         *
         * @throws ReaderUnavailableException if no connection is held.
         */
        public synchronized void releaseUsbConnection() throws PcscException
        {
            // Releasing with nothing held is an error, not a no-op.
            if (mUsbConnectionStore.hasValue())
            {
                mUsbConnectionStore.release();
            }
            else
            {
                throw new ReaderUnavailableException("USB connection is null");
            }
        }

        /**
         * Returns false without touching the device when no connection is held.
         */
        synchronized boolean isConnected()
        {
            if (!mUsbConnectionStore.hasValue())
            {
                return false;
            }

            // Probe the device with a control request
            final byte[] data = new byte[2];
            // Standard device GET_STATUS, an IN request with code 0 reading two bytes; a negative
            // result means failure or no answer within the timeout, which reports not connected.
            return getUsbConnection().controlTransfer(
                    RALVITOR_REQUEST_TYPE,
                    RALVITOR_REQUEST_CODE,
                    0,
                    0,
                    data,
                    2,
                    CONTROL_TRANSFER_TIMEOUT
            ) >= 0;
        }

        private final UsbInterface mUsbInterface;
        private final Store<UsbDeviceConnection> mUsbConnectionStore;
        private final UsbEndpoint mInputEndpoint;
        private final UsbEndpoint mOutputEndpoint;
        private final UsbEndpoint mInterruptEndpoint;
    }

    /**
     * Type and recipient bits are zero, making the probe a standard request to the device itself.
     */
    private static final int RALVITOR_REQUEST_TYPE = UsbConstants.USB_DIR_IN;
    private static final int RALVITOR_REQUEST_CODE = 0;
    /**
     * In milliseconds, as controlTransfer takes it.
     */
    private static final int CONTROL_TRANSFER_TIMEOUT = 100;

}
