/*
 * Turns Android USB broadcasts into listener calls. On lifecycle creation it registers a receiver
 * for permission answers and detach broadcasts, then asks permission for each device already
 * present. A granted answer, or an attach intent passed to onUsbDeviceAttached, reaches every
 * listener's onDeviceAttached, and a detach broadcast reaches onDeviceDetached. Listeners added
 * after a notification do not receive it.
 */
package ru.ralvitor.service.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.ralvitor.shared.utility.CompatExtensionsKt;
import ru.ralvitor.shared.utility.FeaturesKt;
import ru.ralvitor.shared.utility.LifecycleBroadcastReceiver;
import ru.ralvitor.shared.utility.Logger;

public class UsbDeviceManagerImpl implements UsbDeviceManager
{
    /**
     * Private action of the permission PendingIntent; the receiver's filter lists it so the
     * system's answer comes back here.
     */
    private static final String ACTION_USB_PERMISSION = "ru.ralvitor.service.usb.UsbDeviceManager.action.USB_PERMISSION";

    private final UsbManager mUsbManager;
    /**
     * The copy-on-write set ignores duplicate listeners and lets notification loops run while
     * other threads add listeners.
     */
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    public UsbDeviceManagerImpl(@NonNull final UsbManager usbManager)
    {
        mUsbManager = Objects.requireNonNull(usbManager);
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists once construction
     * ends; makeIntentFilter is static and needs no instance state.
     */
    private final LifecycleBroadcastReceiver mBroadcastReceiver =
            new LifecycleBroadcastReceiver(makeIntentFilter())
            {
                @Override
                public void onReceive(final Context context, final Intent intent)
                {
                    Logger.d(UsbDeviceManager.class.getName(), () -> "onReceive(" + intent + ")");

                    final String action = intent.getAction();
                    final UsbDevice device = CompatExtensionsKt.getParcelableExtraCompat(intent,
                            UsbManager.EXTRA_DEVICE, UsbDevice.class);

                    // Broadcasts without a device extra are dropped before either action is
                    // handled.
                    if (device == null)
                    {
                        return;
                    }

                    if (ACTION_USB_PERMISSION.equals(action))
                    {
                        final boolean hasPermission =
                                intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                        // A denied request does nothing, so listeners never hear of the device
                        // unless permission is asked again in a later onCreate.
                        if (hasPermission)
                        {
                            attachDevice(device);
                        }
                    }
                    else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
                    {
                        for (final Listener listener: mListeners)
                        {
                            listener.onDeviceDetached(device);
                        }
                    }
                }
            };

    @Override
    public UsbDeviceConnection openDevice(UsbDevice device)
    {
        return mUsbManager.openDevice(device);
    }

    @Override
    public void onUsbDeviceAttached(final Intent intent)
    {
        // Reads the device from the intent extra; an intent without one is ignored, and no
        // permission is requested on this path.
        final UsbDevice device = CompatExtensionsKt.getParcelableExtraCompat(intent, UsbManager.EXTRA_DEVICE,
                UsbDevice.class);
        if (device != null)
        {
            attachDevice(device);
        }
    }

    @Override
    public void onCreate(@NonNull final LifecycleOwner owner)
    {
        // Registers before the requests below so their answers are not missed.
        mBroadcastReceiver.register(owner);

        // From Android 12 on, a PendingIntent must state its mutability. It is mutable so the system
        // can add the device and the answer; being explicit (own package) it may be from Android 14.
        final int intentFlags = FeaturesKt.isAndroidAtLeast(Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_MUTABLE
                : 0;
        // owner must be a Context because it is cast for the PendingIntent; every device gets the
        // same intent, and only the device extra the system adds tells the answers apart.
        for (final UsbDevice device: mUsbManager.getDeviceList().values())
        {
            mUsbManager.requestPermission(device,
                                          PendingIntent.getBroadcast(
                                                  (Context)owner,
                                                  0,
                                                  new Intent(ACTION_USB_PERMISSION).setPackage(((Context)owner).getPackageName()),
                                                  intentFlags));
        }
    }

    @Override
    public void addListener(@NonNull final Listener listener)
    {
        // Null is rejected, and adding the same listener twice keeps one entry.
        mListeners.add(Objects.requireNonNull(listener));
    }

    private static IntentFilter makeIntentFilter()
    {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        return filter;
    }

    private void attachDevice(@NonNull final UsbDevice device)
    {
        for (final Listener listener: mListeners)
        {
            listener.onDeviceAttached(device);
        }
    }
}
