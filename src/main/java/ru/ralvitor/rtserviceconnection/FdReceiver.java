/*
 * Opens a write-mode file descriptor from a content provider, first starting a service on Android
 * versions newer than R.
 */
package ru.ralvitor.rtserviceconnection;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

class FdReceiver {
    private static final Uri CLIENT_SOCKET_PROVIDER_AUTHORITY =
            Uri.parse("content://ru.ralvitor.network.ClientSocketProvider");
    private final Context mAppContext;

    FdReceiver(Context appContext) {
        mAppContext = appContext.getApplicationContext();
    }

    /**
     * The caller owns the returned descriptor and must close it.
     */
    ParcelFileDescriptor makeRemoteClientSocketFD() throws FileNotFoundException {
        // starting ralvitor service if we are running on android later than R
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            // Runs only when the API level is above R; on R or older, the provider is opened
            // directly.
            RalvitorServiceStarter.startService(mAppContext);
        }
        final ContentResolver cr = mAppContext.getContentResolver();
        // Throws FileNotFoundException when the provider cannot supply a descriptor.
        return cr.openFileDescriptor(CLIENT_SOCKET_PROVIDER_AUTHORITY, "w");
    }
}
