/*
 * Only the attach action is passed on; an intent with any other action ends the activity without
 * effect.
 */
package ru.ralvitor.service.usb;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.ralvitor.service.servicehelper.RalvitorServiceContainer;

// Forwards USB_DEVICE_ATTACHED intents to the service container and closes immediately.
public class UsbNotifierActivity extends AppCompatActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
        {
            RalvitorServiceContainer.getInstance().onUsbDeviceAttached(intent);
        }

        // Called on every path, so the activity never stays open after onCreate.
        finish();
    }
}
