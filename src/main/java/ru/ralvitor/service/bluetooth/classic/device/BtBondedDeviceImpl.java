/*
 * Implements the bonded device on top of a BtConnection. initialize starts background connecting,
 * while synchronize and transmit both wrap their payload in a framed command message that
 * innerTransmit sends through BtTransport. innerTransmit holds the connection's monitor for the
 * whole exchange, so requests from different threads neither interleave on the socket nor mix up
 * packet numbers.
 */
package ru.ralvitor.service.bluetooth.classic.device;

import android.bluetooth.BluetoothDevice;

import java.nio.ByteBuffer;
import java.util.Objects;

import ru.ralvitor.service.bluetooth.classic.device.exception.BadDataBtException;
import ru.ralvitor.service.bluetooth.classic.device.exception.BtException;
import ru.ralvitor.service.exception.pcsc.InternalErrorException;
import ru.ralvitor.service.exception.pcsc.InvalidHandleException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.shared.utility.Logger;

class BtBondedDeviceImpl implements BtBondedDevice {
    private static final int MAX_TRANSMIT_ATTEMPTS = 3;
    /**
     * Capacity of the buffer the reply payload is copied into; a longer reply makes the put throw
     * BufferOverflowException.
     */
    private static final int MAX_RESPONSE_SIZE = 258;

    private final BluetoothDevice mBluetoothDevice;
    private final BtConnection mConnection;

    BtBondedDeviceImpl(BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = Objects.requireNonNull(bluetoothDevice);
        mConnection = new BtConnection(this);
    }

    @Override
    public void addListener(Listener listener) {
        mConnection.addListener(listener);
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    @Override
    public void initialize() {
        mConnection.beginEstablishingConnection();
    }

    @Override
    public boolean isConnected() {
        return mConnection.isConnected();
    }

    @Override
    public void synchronize() throws PcscException {
        innerTransmit(Header.Pid.SYNCHRONIZE_COMMAND, ByteBuffer.allocate(0));
    }

    @Override
    public ByteBuffer transmit(ByteBuffer data) throws PcscException {
        ByteBuffer command = ByteBuffer.allocate(data.limit()).put(data);
        ByteBuffer response = ByteBuffer.allocate(MAX_RESPONSE_SIZE);
        // Copies the reply into the fixed buffer, limits it to the bytes written and rewinds, so
        // slice returns a view holding exactly the reply.
        response = ((ByteBuffer) response.put(innerTransmit(Header.Pid.TRANSMIT_COMMAND, command)).limit(response.position()).position(0))
                .slice();
        return response;
    }

    private ByteBuffer innerTransmit(Header.Pid command, ByteBuffer data) throws PcscException {
        synchronized (mConnection) {
            // A missing socket fails here before any packet number is used.
            if (!mConnection.isValid()) {
                throw new InvalidHandleException("Bluetooth connection is not valid");
            }
            // Taken once, so every retry resends the same message with the same packet number.
            final short packetNumber = mConnection.nextPacketNumber();
            Message message = Message.makeCommandMessage(command, data, packetNumber);
            for (int i = 0; i < MAX_TRANSMIT_ATTEMPTS; ++i) {
                try {
                    // Bad replies are retried; other transport errors reset the connection
                    return BtTransport.transmit(mConnection, message).getCommand();
                } catch (BadDataBtException e) {
                    Logger.d(getClass().getName(), () -> e.getMessage());
                } catch (BtException e) {
                    breakConnectionAndBeginReestablishing();
                    throw new InternalErrorException("Error while transmit APDU", e);
                }
            }
        }
        // Reached only after all three attempts ended in bad data.
        throw new InternalErrorException("Error while transmit APDU");
    }

    @Override
    public void breakConnectionAndBeginReestablishing() {
        mConnection.breakConnection();
        mConnection.beginEstablishingConnection();
    }

    @Override
    public void close() {
        mConnection.close();
    }
}
