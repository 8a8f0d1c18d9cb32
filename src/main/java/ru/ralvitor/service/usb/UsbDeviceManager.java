/*
 * Contract for tracking USB devices: listeners hear of attached and detached devices, connections
 * are opened on request, and attach intents are fed in; as a lifecycle observer, an owner's
 * lifecycle can drive it.
 */
package ru.ralvitor.service.usb;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

public interface UsbDeviceManager extends DefaultLifecycleObserver
{
    interface Listener
    {
        void onDeviceAttached(@NonNull final UsbDevice device);

        void onDeviceDetached(@NonNull final UsbDevice device);
    }

    void addListener(@NonNull final Listener listener);

    UsbDeviceConnection openDevice(UsbDevice device);

    void onUsbDeviceAttached(Intent intent);
}
