package ru.ralvitor.stubs.bluetooth;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Bluetooth socket to a stand-in token: its streams are those of the {@link TokenLink} that
 * {@link ShadowTokenBluetoothDevice} attached (Robolectric's own are pipes bound to the threads
 * that use them), closing it drops the link, and it takes packets of up to 1 KiB.
 */
@Implements(BluetoothSocket.class)
public class ShadowTokenBluetoothSocket extends ShadowBluetoothSocket {
    private static final int MAX_PACKET_SIZE = 1024;

    private TokenLink mLink;

    void attach(TokenLink link) {
        mLink = link;
    }

    @Override
    @Implementation
    protected InputStream getInputStream() {
        return mLink != null ? mLink.input : super.getInputStream();
    }

    @Override
    @Implementation
    protected OutputStream getOutputStream() {
        return mLink != null ? mLink.output : super.getOutputStream();
    }

    @Implementation
    protected int getMaxReceivePacketSize() {
        return MAX_PACKET_SIZE;
    }

    @Override
    @Implementation
    protected void close() throws IOException {
        super.close();
        if (mLink != null) {
            mLink.drop();
        }
    }
}
