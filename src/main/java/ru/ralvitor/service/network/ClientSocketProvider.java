package ru.ralvitor.service.network;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

import ru.ralvitor.rttransport.RtCore;

/**
 * Hands other apps a socket connected to the PC/SC server: opening any file of the authority
 * ru.ralvitor.network.ClientSocketProvider gives its descriptor. It has no data of its own.
 */
public class ClientSocketProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return RtCore.getInstance().getMaintenance().makeNewConnectedSocketFd();
        } catch (IOException | IllegalStateException e) {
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
