/*
 * Adapts a BtDevice to the Reader interface. Open, close and transmit each throw
 * InvalidHandleException while the device is not connected, and transmit otherwise passes the APDU
 * to the device.
 */
package ru.ralvitor.bluetooth;

import java.nio.ByteBuffer;

import ru.ralvitor.Reader;
import ru.ralvitor.exception.InvalidHandleException;
import ru.ralvitor.exception.PcscException;

class BtReader extends Reader {
    private final BtDevice mDevice;

    BtReader(BtDevice deviceBt) throws PcscException {
        mDevice = deviceBt;
        init();
    }

    @Override
    protected void doOpen() throws PcscException {
        if (!mDevice.isConnected()) {
            throw new InvalidHandleException();
        }
    }

    @Override
    protected void doClose() throws PcscException {
        if (!mDevice.isConnected()) {
            throw new InvalidHandleException();
        }
    }

    @Override
    public synchronized ByteBuffer transmit(ByteBuffer commandApdu) throws PcscException {
        if (!mDevice.isConnected()) {
            throw new InvalidHandleException();
        }
        return mDevice.transmit(commandApdu);
    }

    @Override
    public String getName() {
        // mIndex is inherited from Reader and is appended to a fixed name prefix.
        return "Aktiv Ralvitor ECP BT " + mIndex;
    }
}
