package ru.ralvitor.service.network;

import android.net.LocalSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import ru.ralvitor.service.exception.ConnectionClosedException;

/**
 * A connected local socket with its two streams. The input reads whole buffers.
 */
public class Socket implements Closeable {
    public final LocalSocket socket;
    public final Input input;
    public final OutputStream output;

    public Socket(LocalSocket localSocket) throws IOException {
        socket = Objects.requireNonNull(localSocket);
        input = new Input(socket.getInputStream());
        output = socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    public static class Input {
        private final InputStream mStream;

        Input(InputStream stream) {
            mStream = Objects.requireNonNull(stream);
        }

        /**
         * Fills the buffer from 0 to its limit, whatever its position, and leaves the position
         * alone. Throws ConnectionClosedException if the peer closes the stream first.
         */
        public void readData(ByteBuffer buffer) throws IOException {
            int received = 0;
            while (received < buffer.limit()) {
                final int count = mStream.read(buffer.array(), buffer.arrayOffset() + received,
                        buffer.limit() - received);
                if (count < 0) {
                    throw new ConnectionClosedException("Connection closed by the peer");
                }
                received += count;
            }
        }
    }
}
