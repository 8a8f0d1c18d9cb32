/*
 * Runs one local-socket client session on its own single-thread executor. `start` submits
 * `interact`, which first notifies listeners of the connection. It then negotiates a protocol
 * version: it reads a socket type and a length-prefixed version message and writes back the chosen
 * version. Next it builds the matching dispatcher and calls `dispatch` until the thread is
 * interrupted or the executor is shut down. Every exit, normal or by exception, goes through
 * `disconnect`, which closes the dispatcher and socket, notifies listeners and shuts the executor
 * down. A version 2 dispatcher also reports release-context calls back here to end the loop.
 */
package ru.ralvitor.service.network;

import android.net.LocalSocket;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ralvitor.proto.PcscVersion;
import ru.ralvitor.service.exception.ConnectionClosedException;
import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.api.Parameters;
import ru.ralvitor.shared.utility.Logger;

class NetworkClient implements Version2MessageDispatcher.Listener {
    private static final int READ_CHUNK_SIZE = 64 * 1024;

    private final Socket mSocket;
    private final Parameters mParameters;
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    /**
     * `interact` is the only task ever submitted, so negotiation, every dispatch and `disconnect`
     * all run in order on this one thread.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Assigned only inside `interact`. It stays null if negotiation fails, which `disconnect`
     * checks before closing it.
     */
    private MessageDispatcher mMessageDispatcher;

    NetworkClient(LocalSocket localSocket, Parameters parameters) throws IOException {
        mSocket = new Socket(localSocket);
        mParameters = Objects.requireNonNull(parameters);
    }

    Socket getSocket() {
        return mSocket;
    }

    void start() {
        mExecutor.submit(this::interact);
    }

    void addListener(Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    void shutdown() {
        // `shutdownNow` interrupts the session thread. The dispatch loop checks both the interrupt
        // flag and the shutdown state.
        mExecutor.shutdownNow();
    }

    private void interact() {
        Thread.currentThread().setName(getClass().getName() + " " + Thread.currentThread().getName());

        try {
            // Listeners hear about the connection before any byte is read, so a connected
            // notification precedes the disconnected one even when negotiation fails.
            for (Listener listener : mListeners) {
                listener.onClientConnected(this);
            }
            final int version = matchProtocolVersion();
            switch (version) {
                case 1: {
                    mMessageDispatcher = new Version1MessageDispatcher(mSocket, mParameters);
                    break;
                }
                case 2: {
                    final Version2MessageDispatcher version2MessageDispatcher =
                            new Version2MessageDispatcher(mSocket, mParameters);
                    mMessageDispatcher = version2MessageDispatcher;
                    // Registering here lets `onScardReleaseContext` end this session from inside a
                    // dispatch.
                    version2MessageDispatcher.addListener(this);
                    break;
                }
                default:
                    throw new RuntimeException("Unsupported protocol version: " + version);
            }

            // Besides an interrupt, a plain `shutdown` from `onScardReleaseContext` also ends the
            // loop, once the current dispatch returns.
            while (!Thread.currentThread().isInterrupted() && !mExecutor.isShutdown()) {
                mMessageDispatcher.dispatch();
            }
        } catch (final ConnectionClosedException e) {
            Logger.i(getClass().getName(), e::getMessage);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            disconnect();
        }
    }

    private void disconnect() {
        Logger.v(getClass().getName(), () -> ">disconnect");
        if (mMessageDispatcher != null) {
            mMessageDispatcher.close();
        }
        try {
            try {
                // The socket is closed in `finally`, even if shutting down input throws. An
                // `IOException` from either step is only logged, so listeners are still notified.
                mSocket.socket.shutdownInput();
            } finally {
                mSocket.close();
            }
        } catch (final IOException e) {
            Logger.w(getClass().getName(), e::getMessage);
        }
        for (Listener listener : mListeners) {
            listener.onClientDisconnected(this);
        }
        // This runs on the executor thread itself, so a shutdown triggered from here also
        // interrupts the current thread: done after the listeners, whose notification would be
        // dropped by an interrupted thread.
        shutdown();
        Logger.v(getClass().getName(), () -> "<disconnect");
    }

    // Reads from the stream:
    // 4 bytes socket type,
    // 4 bytes length of version message,
    // and VersionMessageLength bytes for version message
    // Only socket type 0 is supported
    private int matchProtocolVersion() throws IOException, UnsupportedMessageException {
        final ByteBuffer uint32Buffer = ByteBuffer.allocate(Integer.BYTES);
        mSocket.input.readData(uint32Buffer);
        final int serviceSocketType = uint32Buffer.getInt(0);
        if (serviceSocketType != 0) {
            throw new UnsupportedMessageException("Unsupported socket type: " + serviceSocketType);
        }

        mSocket.input.readData(uint32Buffer);
        final int versionMessageLength = uint32Buffer.getInt(0);
        // A negative length is rejected before any array is allocated for the message.
        if (versionMessageLength < 0) {
            throw new UnsupportedMessageException("Invalid version message length: " + versionMessageLength);
        }
        final byte[] versionMessageData = readMessageData(versionMessageLength);
        final PcscVersion.Version version = PcscVersion.Version.parseFrom(versionMessageData);
        int bestVersion = version.getVersion();
        // Any requested version other than 1 or 2 is answered with 2. For example, a client asking
        // for 3 gets 2 and a version 2 dispatcher, while a client asking for 1 gets 1.
        if (bestVersion != 1 && bestVersion != 2) {
            bestVersion = 2;
        }
        final PcscVersion.Version.Builder builder = PcscVersion.Version.newBuilder();
        builder.setVersion(bestVersion);
        final PcscVersion.Version bestVersionMessage = builder.build();
        // The reply uses the same framing as the request: a 4-byte big-endian length
        // (`ByteBuffer`'s default order) followed by the serialized message.
        uint32Buffer.putInt(0, bestVersionMessage.getSerializedSize());
        mSocket.output.write(uint32Buffer.array());
        bestVersionMessage.writeTo(mSocket.output);
        return bestVersion;
    }

    // The buffer grows as data arrives, so the declared length alone does not reserve memory
    private byte[] readMessageData(int length) throws IOException {
        // For example, with a length of 150000: the array starts at 65536 bytes and chunks of
        // 65536, 65536 and 18928 arrive. The second chunk grows it to min(150000, max(131072,
        // 131072)) = 131072, and the third to min(150000, max(262144, 150000)) = 150000. A length
        // of 0 skips the loop and returns an empty array.
        byte[] data = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int received = 0;
        while (received < length) {
            final ByteBuffer chunk = ByteBuffer.allocate(Math.min(length - received, READ_CHUNK_SIZE));
            mSocket.input.readData(chunk);
            final int chunkSize = chunk.capacity();
            if (received + chunkSize > data.length) {
                data = Arrays.copyOf(data,
                        (int) Math.min(length, Math.max(2L * data.length, (long) received + chunkSize)));
            }
            System.arraycopy(chunk.array(), 0, data, received, chunkSize);
            received += chunkSize;
        }
        return data;
    }

    @Override
    public void onScardReleaseContext() {
        // Not shutdownNow: this runs on the session thread, which must stay uninterrupted until
        // disconnect has notified the listeners. The loop ends after this dispatch.
        mExecutor.shutdown();
    }

    /**
     * Both callbacks are invoked on the session thread, from `interact` and from `disconnect`.
     */
    interface Listener {
        void onClientConnected(NetworkClient networkClient);
        void onClientDisconnected(NetworkClient networkClient);
    }
}
