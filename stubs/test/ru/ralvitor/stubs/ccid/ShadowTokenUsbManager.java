package ru.ralvitor.stubs.ccid;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stand-in for the system's answer to UsbManager.requestPermission, which Robolectric's own shadow
 * lacks, written from UsbDeviceManagerImpl's call: the PendingIntent is sent at once with the
 * device and whether the permission is granted (ShadowUsbManager.grantPermission / revoke), as the
 * system fills them in after asking the user.
 */
@Implements(UsbManager.class)
public class ShadowTokenUsbManager extends ShadowUsbManager {
    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        final Intent result = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device));
        try {
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
