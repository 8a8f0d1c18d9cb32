/*
 * Contract for one bonded Bluetooth device: listeners hear about connection changes, initialize
 * starts connecting, and transmit exchanges raw command bytes.
 */
package ru.ralvitor.service.bluetooth.classic.device;

import android.bluetooth.BluetoothDevice;

import java.io.Closeable;
import java.nio.ByteBuffer;

import ru.ralvitor.service.exception.pcsc.PcscException;

public interface BtBondedDevice extends Closeable {
    void addListener(Listener listener);

    BluetoothDevice getBluetoothDevice();

    void initialize();

    boolean isConnected();

    void synchronize() throws PcscException;

    ByteBuffer transmit(ByteBuffer data) throws PcscException;

    void breakConnectionAndBeginReestablishing();

    @Override
    void close();

    /**
     * Called by the connection only when its connected state actually flips.
     */
    interface Listener {
        void onBondedDeviceConnected(BtBondedDevice bondedDevice);
        void onBondedDeviceDisconnected(BtBondedDevice bondedDevice);
    }
}
