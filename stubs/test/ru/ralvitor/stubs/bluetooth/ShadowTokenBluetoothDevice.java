package ru.ralvitor.stubs.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Bluetooth device that may be a stand-in token: the RFCOMM and L2CAP sockets the app creates to
 * it are linked to the token given to {@link #attach} (Robolectric's own give one shared RFCOMM
 * socket and no L2CAP one). A socket to a device without a token, or to a token out of reach,
 * fails to connect.
 */
@Implements(BluetoothDevice.class)
public class ShadowTokenBluetoothDevice extends ShadowBluetoothDevice {
    /**
     * A token's side of the connections the app opens to it.
     */
    public interface Token {
        /**
         * A new connection; null while the token cannot be reached.
         */
        TokenLink.Peer accept();
    }

    private static final Map<String, Token> sTokens = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothDevice realDevice;

    public static void attach(BluetoothDevice device, Token token) {
        sTokens.put(device.getAddress(), token);
    }

    @Resetter
    public static void reset() {
        ShadowBluetoothDevice.reset();
        sTokens.clear();
    }

    @Override
    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return newSocket();
    }

    @Override
    @Implementation
    protected BluetoothSocket createL2capChannel(int psm) {
        return newSocket();
    }

    private BluetoothSocket newSocket() {
        final BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final ShadowTokenBluetoothSocket shadow = Shadow.extract(socket);
        final Token token = sTokens.get(realDevice.getAddress());
        final TokenLink.Peer peer = token != null ? token.accept() : null;
        if (peer != null) {
            shadow.attach(new TokenLink(peer));
        } else {
            shadow.setConnectException(new IOException("read failed, socket might closed or timeout"));
            try {
                socket.close();
            } catch (IOException ignored) {
                // a socket that never connected closes without error
            }
        }
        return socket;
    }
}
