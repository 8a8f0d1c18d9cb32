package ru.ralvitor.stubs.ccid;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the USB connection to a {@link CcidToken}, written from CcidTransmitter's calls:
 * Robolectric's own shadow sends every bulk transfer out and has no descriptors, so here bulk OUT
 * goes to the token, bulk IN comes from it, and getRawDescriptors gives its descriptors. A device
 * that is no token, or a closed connection, fails every transfer (-1).
 */
@Implements(UsbDeviceConnection.class)
public class ShadowCcidUsbDeviceConnection extends ShadowUsbDeviceConnection {
    @RealObject
    private UsbDeviceConnection realConnection;

    private boolean mClosed = false;

    @Implementation
    protected byte[] getRawDescriptors() {
        final CcidToken token = token();
        return token != null ? token.rawDescriptors() : null;
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Override
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        final CcidToken token = token();
        if (token == null || mClosed) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            token.fromHost(buffer, offset, length);
            return length;
        }
        return token.toHost(buffer, offset, length);
    }

    @Implementation
    protected void close() {
        mClosed = true;
    }

    private CcidToken token() {
        final UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return CcidToken.forDevice(device);
    }
}
