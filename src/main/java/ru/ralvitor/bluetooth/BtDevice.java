/*
 * Keeps one Bluetooth RFCOMM link to a reader and runs APDU exchanges over it. A background
 * ConnectionThread opens the socket, syncs packet numbering with a command-1 exchange, marks the
 * device connected, then waits on mConnectSynchronizationObj. notifyDisconnect, called by the ACL
 * broadcast receiver or after a broken stream in transmit, wakes the thread; it closes the session
 * and retries after five seconds. Connection changes reach Observers with a null argument.
 * transmit sends command-2 frames and reads replies with backoff, retrying on CRC errors.
 */
package ru.ralvitor.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import ru.ralvitor.Logger;
import ru.ralvitor.exception.InternalErrorException;
import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.NotTransactedException;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.ReaderUnavailableException;

class BtDevice extends Observable {

    private static final int DISCOVERY_TIMEOUT_MS = 5000;
    /**
     * Capacity of the buffer returned by the public transmit; a longer reply overflows it.
     */
    private static final int MAX_RESPONSE_SIZE = 258;
    private static final int MAX_RECEIVE_TIMEOUT_MS = 1024;

    private boolean mIsConnected;
    private final BluetoothDevice mDevice;
    private final Context mContext;
    private Method mCreateRfcommSocket;
    private boolean mStreamsConnected;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    /**
     * Sequence number checked against each reply; a sync resets it to 1 and each accepted reply
     * advances it by one.
     */
    private short mPacketNumber;

    private final Object mConnectSynchronizationObj = new Object();
    private final ConnectionThread mConnectThread = new ConnectionThread(
            mConnectSynchronizationObj);

    private class ConnectionThread extends Thread {
        private Object waitObject;

        ConnectionThread(Object waitObject) {
            this.setName(this.getClass().getName());
            this.waitObject = waitObject;
        }

        public void run() {
            // Each pass handles one connection: connect and sync, wait for a disconnect signal,
            // tear down, pause, and repeat until interrupted.
            while (!this.isInterrupted()) {
                try {
                    // The lock is held while connecting, so notifyDisconnect blocks until this
                    // thread reaches wait.
                    synchronized (waitObject) {
                        openSessionAndSync();
                        deviceConnected();
                        try {
                            // wait releases the lock; only notifyDisconnect or an interrupt wakes
                            // it.
                            waitObject.wait();
                        } catch (InterruptedException e) {
                            Logger.e(this.getClass().getName(), "Interrupted exception");
                            interrupt();
                        }
                    }
                } catch (IOException e) {
                    // A failed connect or sync skips the wait and goes straight to teardown and
                    // the five-second pause.
                    Logger.e(this.getClass().getName(), e.getMessage());
                }
                deviceDisconnected();
                closeSession();

                if (!this.isInterrupted()) {
                    try {
                        sleep(DISCOVERY_TIMEOUT_MS, 0);
                    } catch (InterruptedException e) {
                        Logger.e(this.getClass().getName(), "Interrupted exception");
                        interrupt();
                    }
                }
            }
        }
    }

    private final BroadcastReceiver mBtDevReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) throws RuntimeException {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)
                    || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                final BluetoothDevice dev = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a disconnect of this device's own address triggers a reconnect cycle.
                if (dev.getAddress().equals(mDevice.getAddress())) {
                    notifyDisconnect();
                }
            }
        }
    };

    String getDeviceName() {
        return mDevice.getAddress();
    }

    public BtDevice(BluetoothDevice btDevice, Observer obv, Context ctx) {
        mDevice = btDevice;
        mContext = ctx;
        try {
            // Looked up once by reflection; when the method is absent the field stays null and
            // createSocket takes the service-record path.
            mCreateRfcommSocket = mDevice.getClass().getMethod("createRfcommSocket", int.class);
        } catch (NoSuchMethodException e) {
            Logger.d(this.getClass().getName(), e.getMessage());
        }

        addObserver(obv);

        IntentFilter filterBt = new IntentFilter();
        filterBt.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(mBtDevReceiver, filterBt);

        // Starting the thread here means connection attempts begin as soon as the device is
        // constructed.
        mConnectThread.start();
    }

    private void sleep(int time) throws InternalErrorException {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            throw new InternalErrorException();
        }
    }

    private void send(Message message) throws PcscException {
        if (mOutputStream == null) {
            throw new InvalidHandleException();
        }

        ByteBuffer buffer = message.getBuffer();
        try {
            byte[] data = new byte[buffer.limit()];
            buffer.get(data, 0, data.length);
            mOutputStream.write(data);
        } catch (IOException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            throw new InternalErrorException();
        }
    }

    private int getBytesAvailible() throws BluetoothBrokenStreamException {
        try {
            return mInputStream.available();
        } catch (IOException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            throw new BluetoothBrokenStreamException();
        }
    }

    /**
     * Drops the socket, pauses 1024 ms and connects again without a sync, so mPacketNumber keeps
     * its current value.
     */
    private void reopenSession() throws BluetoothBrokenStreamException, InternalErrorException {
        closeSession();
        sleep(MAX_RECEIVE_TIMEOUT_MS);
        try {
            openSession();
        } catch (IOException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            closeSession();
            throw new BluetoothBrokenStreamException();
        }
    }

    /**
     * Collects bytes until Message.checkStartEnd yields a frame; bytes after that frame go to
     * restBuffer, which becomes the buffer for the next frame.
     */
    private ByteBuffer receive(byte cmd) throws PcscException, CrcErrorException,
            BluetoothBrokenStreamException {
        if (mInputStream == null) {
            throw new InvalidHandleException();
        }

        ByteBuffer buffer = ByteBuffer.allocate(MAX_RECEIVE_TIMEOUT_MS);
        while (true) {
            ByteBuffer restBuffer = ByteBuffer.allocate(MAX_RECEIVE_TIMEOUT_MS);
            ByteBuffer msgBuffer = Message.checkStartEnd(buffer, restBuffer);
            if (null != msgBuffer) {
                // A frame under 16 bytes counts as a CRC error, so transmit resends.
                if (msgBuffer.limit() >= 16) {
                    Message message = new Message(msgBuffer);
                    message.checkConsistency(mPacketNumber, cmd);
                    // A wait packet is dropped and reading goes on from the leftover bytes,
                    // without advancing mPacketNumber.
                    if (message.isWaitPacket()) {
                        buffer = restBuffer;
                        continue;
                    }
                    message.checkCrc32();
                    message.checkRet();
                    mPacketNumber++;
                    return message.getCommand();
                }
                throw new CrcErrorException();
            }

            int total = 0, bytesRead = 0, time = 1;
            total = getBytesAvailible();
            // Polls with doubling sleeps of 1, 2, 4 ... 1024 ms, eleven sleeps and 2047 ms in all,
            // before giving up; a closed session ends the wait with ReaderUnavailableException.
            while (total == 0 && time <= MAX_RECEIVE_TIMEOUT_MS) {
                sleep(time);
                time *= 2;
                if (!isStreamsConnected()) {
                    throw new ReaderUnavailableException();
                }
                total = getBytesAvailible();
            }

            // Silence through the whole backoff resets the link and reports a CRC error, so the
            // caller can resend.
            if (total == 0) {
                reopenSession();
                throw new CrcErrorException();
            }
            byte[] tmp = new byte[512];
            try {
                bytesRead = mInputStream.read(tmp);
            } catch (IOException e) {
                Logger.e(this.getClass().getName(), e.getMessage());
                throw new BluetoothBrokenStreamException();
            }
            if (-1 == bytesRead) {
                throw new BluetoothBrokenStreamException();
            }
            // A chunk that does not fit the remaining buffer space is treated as a corrupt frame.
            if (bytesRead > buffer.remaining()) {
                throw new CrcErrorException();
            }
            buffer.put(tmp, 0, bytesRead);
        }
    }

    /**
     * Fails until a session has opened the streams. Copies the APDU, sends it as command 2, and
     * returns a slice holding exactly the reply bytes; a 2-byte reply gives position 0 and limit
     * 2.
     */
    public synchronized ByteBuffer transmit(ByteBuffer commandApdu) throws PcscException {
        if (!isStreamsConnected()) {
            throw new InvalidHandleException();
        }
        ByteBuffer result = ByteBuffer.allocate(MAX_RESPONSE_SIZE);
        ByteBuffer tmp = ByteBuffer.allocate(commandApdu.limit());
        tmp.put(commandApdu);
        result.put(transmit((byte) 2, tmp));
        ((Buffer) result).limit(result.position());
        ((Buffer) result).position(0);
        return result.slice();
    }

    private synchronized ByteBuffer transmit(byte cmd, ByteBuffer command) throws PcscException {
        Message message = new Message(command, mPacketNumber, cmd);
        // Allows up to three send-and-receive rounds on CRC errors. A broken stream stops at once
        // and, if the device was connected, wakes the connection thread to reconnect; both paths
        // end in NotTransactedException.
        int attempts = 3;
        while (attempts > 0) {
            try {
                send(message);
                return receive(cmd);
            } catch (CrcErrorException crcErr) {
                Logger.e(this.getClass().getName(), crcErr.getMessage());
                --attempts;
            } catch (BluetoothBrokenStreamException streamErr) {
                Logger.e(this.getClass().getName(), streamErr.getMessage());
                if (isConnected()) {
                    notifyDisconnect();
                }
                break;
            }
        }
        throw new NotTransactedException();
    }

    private void openSessionAndSync() throws IOException {
        openSession();
        // Numbering restarts at 1 for each new session, before the command-1 sync exchange with an
        // empty payload.
        mPacketNumber = 1;
        try {
            transmit((byte) 1, ByteBuffer.allocate(0));
        } catch (PcscException e) {
            Logger.d(this.getClass().getName(), e.getMessage());
            closeSession();
            throw new IOException("Synchronize failed");
        }
    }

    private void notifyDisconnect() {
        synchronized (mConnectSynchronizationObj) {
            mConnectSynchronizationObj.notify();
        }
    }

    private void deviceConnected() {
        synchronized (this) {
            // Observers hear only of a real change of state, so repeated calls produce no
            // duplicate events.
            if (!mIsConnected) {
                mIsConnected = true;
                Logger.d(this.getClass().getName(), "Device connected");
                // The no-argument notifyObservers passes null to the override below, which sets
                // the changed flag first.
                notifyObservers();
            }
        }
    }

    private void deviceDisconnected() {
        synchronized (this) {
            if (mIsConnected) {
                mIsConnected = false;
                Logger.d(this.getClass().getName(), "Device disconnected");
                notifyObservers();
            }
        }
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    private boolean isStreamsConnected() {
        return mStreamsConnected;
    }

    @Override
    public synchronized void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    private BluetoothSocket createSocket() throws IOException {
        // Without the reflected method the socket is found by service record for the fixed UUID;
        // with it, RFCOMM channel 1 is used directly.
        if (mCreateRfcommSocket == null) {
            return mDevice.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        }

        try {
            return (BluetoothSocket) mCreateRfcommSocket.invoke(mDevice, 1);
        } catch (IllegalAccessException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            throw new IOException("createRfcommSocket failed");
        } catch (InvocationTargetException e) {
            Logger.e(this.getClass().getName(), e.getMessage());
            throw new IOException("createRfcommSocket failed");
        }
    }

    private void openSession() throws IOException {
        mSocket = createSocket();
        mSocket.connect();
        mInputStream = mSocket.getInputStream();
        mOutputStream = mSocket.getOutputStream();
        // The flag is set only after both streams are obtained, so transmit and receive see a
        // usable link.
        mStreamsConnected = true;
    }

    private synchronized void closeSession() {
        // Cleared before the socket closes, so a waiting receive stops with
        // ReaderUnavailableException and new sends fail with InvalidHandleException.
        mStreamsConnected = false;
        mInputStream = null;
        mOutputStream = null;
        try {
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            Log.e(this.getClass().getName(), "Could not close the client socket");
        }
        mSocket = null;
    }

    public synchronized void cleanupOnUnbound() {
        // Interrupting the thread ends its loop after the current pass; the thread cannot be
        // started again, so this device is finished.
        mContext.unregisterReceiver(mBtDevReceiver);
        mConnectThread.interrupt();
    }
}
