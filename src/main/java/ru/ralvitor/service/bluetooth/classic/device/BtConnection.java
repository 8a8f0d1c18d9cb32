/*
 * Owns the RFCOMM socket to one bonded device and its connected state. beginEstablishingConnection
 * subscribes a retry loop on the io scheduler that calls connect, which opens the socket, resets
 * the packet counter, runs the device's synchronize handshake, then marks the link connected and
 * tells listeners. Socket, connected flag and packet counter share one read-write lock, and stream
 * reads and writes take the write lock, so one I/O call runs at a time. connect notifies listeners
 * while still holding the write lock, breakConnection after releasing it.
 */
package ru.ralvitor.service.bluetooth.classic.device;

import android.bluetooth.BluetoothSocket;

import io.reactivex.Completable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ru.ralvitor.service.bluetooth.classic.device.exception.BrokenStreamBtException;
import ru.ralvitor.shared.utility.CloseableLock;
import ru.ralvitor.shared.utility.Logger;
import ru.ralvitor.shared.utility.Optional;

class BtConnection implements Closeable {
    private static final long CONNECT_TIMEOUT_MS = 3000;
    private static final long RECONNECT_TIMEOUT_MS = 1024;
    /**
     * Standard Serial Port Profile service UUID for the RFCOMM socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static class Socket implements AutoCloseable {
        final BluetoothSocket socket;
        final InputStream inputStream;
        final OutputStream outputStream;

        Socket(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.w(getClass().getName(), () -> "Could not close the client socket");
            }
        }
    }

    private final BtBondedDevice mBondedDevice;
    private final CopyOnWriteArraySet<BtBondedDevice.Listener> mListeners = new CopyOnWriteArraySet<>();

    private final ReadWriteLock mLock = new ReentrantReadWriteLock();
    /**
     * Setting a new subscription disposes the previous one, so at most one retry loop runs.
     */
    private final SerialDisposable mEstablishDisposable = new SerialDisposable();
    /**
     * connect runs at once on subscribe; its completion is delayed by CONNECT_TIMEOUT_MS, then
     * repeatUntil stops if connected or resubscribes, so attempts are spaced about 3 s apart.
     * connect swallows its own errors, so the loop never ends with an error.
     */
    private final Completable mEstablishRetryObservable = Completable.fromAction(this::connect)
            .delay(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .repeatUntil(this::isConnected)
            .subscribeOn(Schedulers.io());

    private Socket mSocket;
    private boolean mIsConnected;
    /**
     * Wraps as a short, from 32767 to -32768.
     */
    private short mPacketNumber;

    BtConnection(BtBondedDevice bondedDevice) {
        mBondedDevice = Objects.requireNonNull(bondedDevice);
    }

    void addListener(BtBondedDevice.Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    void removeListener(BtBondedDevice.Listener listener) {
        mListeners.remove(listener);
    }

    void beginEstablishingConnection() {
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            if (isConnected()) return;
            mEstablishDisposable.set(mEstablishRetryObservable.subscribe());
        }
    }

    short nextPacketNumber() {
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            // Post-increment, so after connect the first number handed out is 0.
            return mPacketNumber++;
        }
    }

    boolean isValid() {
        try (CloseableLock ignored = CloseableLock.readLock(mLock)) {
            return mSocket != null;
        }
    }

    int getBytesAvailable() throws BrokenStreamBtException {
        try (CloseableLock ignored = CloseableLock.readLock(mLock)) {
            // Bytes readable without blocking; the transport polls this before each read.
            return Objects.requireNonNull(mSocket).inputStream.available();
        } catch (IOException e) {
            throw new BrokenStreamBtException(e);
        }
    }

    boolean isConnected() {
        try (CloseableLock ignored = CloseableLock.readLock(mLock)) {
            return mIsConnected;
        }
    }

    private void connect() {
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            try {
                createConnectedSocket();
                // Reset before synchronize, so the handshake goes out as packet 0.
                mPacketNumber = 0;
                mBondedDevice.synchronize();
                notifyConnectedStateChanged(setConnectedState(true));
            } catch (BrokenStreamBtException e) {
                closeSocket();
            } catch (Exception e) {
                e.printStackTrace();
                closeSocket();
            }
        }
    }

    /**
     * Replaces the socket after a 1024 ms pause without touching the connected flag or packet
     * counter, so listeners hear nothing.
     */
    void reconnect() throws BrokenStreamBtException {
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            closeSocket();
            BtTransport.interruptibleSleep((int) RECONNECT_TIMEOUT_MS);
            createConnectedSocket();
        }
    }

    void breakConnection() {
        Optional<Boolean> connectedState;
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            connectedState = setConnectedState(false);
            closeSocket();
        }
        notifyConnectedStateChanged(connectedState);
    }

    int read(byte[] buffer) throws BrokenStreamBtException {
        // The write lock, not the read lock, keeps other reads, writes and socket changes out
        // during a blocking read.
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            int readBytes = Objects.requireNonNull(mSocket).inputStream.read(buffer);
            if (-1 == readBytes) {
                throw new BrokenStreamBtException("End of stream");
            }
            return readBytes;
        } catch (IOException e) {
            throw new BrokenStreamBtException(e);
        }
    }

    void write(byte[] buffer) throws BrokenStreamBtException {
        try (CloseableLock ignored = CloseableLock.writeLock(mLock)) {
            Objects.requireNonNull(mSocket).outputStream.write(buffer);
        } catch (IOException e) {
            throw new BrokenStreamBtException(e);
        }
    }

    @Override
    public void close() {
        // Disposing first stops the retry loop so it cannot reopen the socket after close.
        mEstablishDisposable.dispose();
        breakConnection();
    }

    private void createConnectedSocket() throws BrokenStreamBtException {
        try {
            // mSocket is assigned before connect, so a failed connect leaves an unconnected socket
            // for connect's catch blocks to close.
            mSocket = new Socket(mBondedDevice.getBluetoothDevice().createRfcommSocketToServiceRecord(SPP_UUID));
            mSocket.socket.connect();
        } catch (IOException e) {
            throw new BrokenStreamBtException(e);
        }
    }

    private void closeSocket() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }

    /**
     * Returns the new state only when it changed and empty otherwise, so repeated calls give one
     * notification.
     */
    private Optional<Boolean> setConnectedState(boolean state) {
        if (mIsConnected == state) {
            return Optional.empty();
        } else {
            mIsConnected = state;
            return Optional.of(state);
        }
    }

    private void notifyConnectedStateChanged(Optional<Boolean> connected) {
        if (!connected.isPresent()) return;
        for (final BtBondedDevice.Listener listener : mListeners) {
            if (connected.get()) {
                listener.onBondedDeviceConnected(mBondedDevice);
            } else {
                listener.onBondedDeviceDisconnected(mBondedDevice);
            }
        }
    }

}
