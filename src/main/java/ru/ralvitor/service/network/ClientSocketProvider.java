package ru.ralvitor.service.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.core.content.ContextCompat;

import java.io.FileNotFoundException;
import java.io.IOException;

import ru.ralvitor.RalvitorService;
import ru.ralvitor.rttransport.RtCore;

/**
 * Hands other apps a socket connected to the PC/SC server: opening any file of the authority
 * ru.ralvitor.network.ClientSocketProvider gives its descriptor. It has no data of its own.
 * A client may come before the service has started: the descriptor waits for it.
 */
public class ClientSocketProvider extends ContentProvider {
    private static final long SERVICE_START_TIMEOUT_MS = 5000;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Up to Android 11 the client side only opens this provider, so the service is started here.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            ContextCompat.startForegroundService(getContext(), new Intent(getContext(), RalvitorService.class));
        }
        try {
            RtCore.getInstance().awaitInitialized(SERVICE_START_TIMEOUT_MS);
            return RtCore.getInstance().getMaintenance().makeNewConnectedSocketFd();
        } catch (IOException | IllegalStateException | InterruptedException e) {
            throw (FileNotFoundException) new FileNotFoundException("PC/SC server is not available: " + e.getMessage())
                    .initCause(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
