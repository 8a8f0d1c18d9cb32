/*
 * Adapts a bonded Bluetooth device to the PhysicalReader interface. Each opened transmitter passes
 * the APDU bytes straight to the device's transmit and returns its reply. The connection is
 * checked when the transmitter is opened and again before every transmit, so a link lost in
 * between surfaces as InvalidHandleException.
 */
package ru.ralvitor.service.bluetooth.classic;

import java.nio.ByteBuffer;
import java.util.Objects;

import ru.ralvitor.service.bluetooth.classic.device.BtBondedDevice;
import ru.ralvitor.service.exception.pcsc.InvalidHandleException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.PhysicalReader;
import ru.ralvitor.service.reader.card.Apdu;

class BtPhysicalReader implements PhysicalReader {

    final BtBondedDevice mBondedDevice;

    BtPhysicalReader(BtBondedDevice bondedDevice) {
        mBondedDevice = Objects.requireNonNull(bondedDevice);
    }

    @Override
    public Transmitter openTransmitter() throws PcscException {
        return new BtTransmitter();
    }

    private class BtTransmitter implements Transmitter {
        BtTransmitter() throws InvalidHandleException {
            requireConnected();
        }

        @Override
        public ByteBuffer transmit(Apdu command) throws PcscException {
            requireConnected();
            return mBondedDevice.transmit(command.asByteBuffer());
        }

        @Override
        public void close() {
        }

        private void requireConnected() throws InvalidHandleException {
            if (!mBondedDevice.isConnected()) throw new InvalidHandleException("Bluetooth device is not connected");
        }
    }
}
