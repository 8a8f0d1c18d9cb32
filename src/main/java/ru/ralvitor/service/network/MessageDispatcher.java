package ru.ralvitor.service.network;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.KeystoreApi;
import ru.ralvitor.service.network.api.Parameters;
import ru.ralvitor.service.network.api.PcscApi;
import ru.ralvitor.service.network.methodhandler.Method;
import ru.ralvitor.shared.utility.NamingThreadFactoryDecorator;

/**
 * There is one subclass per wire protocol version. Subclasses share the socket, the response
 * executor and the length-checked readers.
 */
public abstract class MessageDispatcher implements Closeable {
    private static final int READ_CHUNK_SIZE = 64 * 1024;

    protected final Socket mSocket;
    /**
     * Responses are queued on one thread, so they go out in submission order. close stops this
     * thread.
     */
    protected final ExecutorService mResponseSender =
            Executors.newSingleThreadExecutor(
                    NamingThreadFactoryDecorator.defaultThreadFactory("ResponseSender"));

    private final PcscApi mPcscApi;
    private final KeystoreApi mKeystoreApi;

    MessageDispatcher(Socket socket, Parameters parameters) {
        mSocket = Objects.requireNonNull(socket);
        mPcscApi = new PcscApi(parameters);
        mKeystoreApi = new KeystoreApi(parameters);
    }

    @Override
    public void close() {
        mPcscApi.close();
        mKeystoreApi.close();
        mResponseSender.shutdownNow();
    }

    /**
     * A method is served by the api whose class is the method's API class or a subtype of it.
     */
    Api getApiByMethod(Method method) throws UnsupportedMessageException {
        final Class<? extends Api> methodApiClass = method.getApiClass();

        if (methodApiClass.isAssignableFrom(mPcscApi.getClass())) {
            return mPcscApi;
        }
        if (methodApiClass.isAssignableFrom(mKeystoreApi.getClass())) {
            return mKeystoreApi;
        }

        throw new UnsupportedMessageException("Unsupported method: " + method);
    }

    int readInt() throws IOException {
        final ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);

        mSocket.input.readData(buffer);

        // ByteBuffer is big-endian by default, so the bytes 00 00 01 00 read as 256.
        return buffer.getInt(0);
    }

    ByteBuffer readByteBuffer(int bufferSize) throws IOException {
        // A zero size returns an empty buffer without reading anything.
        if (bufferSize < 0) {
            throw new IOException("Invalid buffer size: " + bufferSize);
        }

        // The buffer grows as data arrives, so the declared size alone does not reserve memory
        byte[] data = new byte[Math.min(bufferSize, READ_CHUNK_SIZE)];
        int received = 0;
        // For example, a size of 200000 is read as chunks of 65536, 65536, 65536 and 3392. The
        // array grows from 65536 to 131072, then to 200000.
        while (received < bufferSize) {
            final ByteBuffer chunk = ByteBuffer.allocate(Math.min(bufferSize - received, READ_CHUNK_SIZE));
            mSocket.input.readData(chunk);
            // The chunk's capacity is counted as received, so readData must fill the whole chunk
            // or throw.
            final int chunkSize = chunk.capacity();
            if (received + chunkSize > data.length) {
                data = Arrays.copyOf(data,
                        (int) Math.min(bufferSize, Math.max(2L * data.length, (long) received + chunkSize)));
            }
            System.arraycopy(chunk.array(), 0, data, received, chunkSize);
            received += chunkSize;
        }

        return ByteBuffer.wrap(data);
    }

    /**
     * Must be implemented by successor to read one or more requests from the socket and send results after calling appropriate method handler
     * @throws IOException if there is a problem with reading from the stream, for example, when other party disconnected
     * @throws UnsupportedMessageException if message can not be interpreted, for example it does not match the protocol, or specified method
     * is not found
     */
    public abstract void dispatch() throws IOException, UnsupportedMessageException;
}
