package ru.ralvitor.stubs.bluetooth;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * The streams of one Bluetooth socket to a stand-in token: each write is handed to the token at
 * once, and what it answers is queued for the app to read. When the link is dropped (by the token
 * or by closing the socket), reads give end of stream and writes fail.
 */
public final class TokenLink {
    /**
     * The token's end of one connection.
     */
    public interface Peer {
        /**
         * Bytes the app sent; returns what the token sends back (maybe nothing), or null to drop
         * the link.
         */
        byte[] onReceived(byte[] data);
    }

    private final Peer mPeer;
    private final ArrayDeque<Byte> mToApp = new ArrayDeque<>();
    private boolean mDropped = false;

    final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            final byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            synchronized (TokenLink.this) {
                while (mToApp.isEmpty() && !mDropped) {
                    try {
                        TokenLink.this.wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new IOException(e);
                    }
                }
                if (mToApp.isEmpty()) {
                    return -1;
                }
                int count = 0;
                while (count < length && !mToApp.isEmpty()) {
                    buffer[offset + count++] = mToApp.remove();
                }
                return count;
            }
        }

        @Override
        public int available() {
            synchronized (TokenLink.this) {
                return mToApp.size();
            }
        }
    };

    final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            synchronized (TokenLink.this) {
                if (mDropped) {
                    throw new IOException("Broken pipe");
                }
                final byte[] reply = mPeer.onReceived(Arrays.copyOfRange(buffer, offset, offset + length));
                if (reply == null) {
                    drop();
                    return;
                }
                for (byte b : reply) {
                    mToApp.add(b);
                }
                TokenLink.this.notifyAll();
            }
        }
    };

    public TokenLink(Peer peer) {
        mPeer = peer;
    }

    public synchronized void drop() {
        mDropped = true;
        notifyAll();
    }
}
