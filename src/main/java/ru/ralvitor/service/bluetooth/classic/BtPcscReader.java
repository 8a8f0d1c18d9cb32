/*
 * Presents one bonded Bluetooth device as a PC/SC reader whose physical layer is a
 * BtPhysicalReader bound to that device.
 */
package ru.ralvitor.service.bluetooth.classic;

import ru.ralvitor.service.bluetooth.classic.device.BtBondedDevice;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.AbstractPcscReader;

class BtPcscReader extends AbstractPcscReader<BtPhysicalReader> {

    BtPcscReader(BtBondedDevice bondedDevice) throws PcscException {
        injectPhysicalReader(new BtPhysicalReader(bondedDevice));
        // Called during construction, so a PcscException here means no reader object is created.
        insertCard();
    }

    BtBondedDevice getBondedDevice() {
        return mPhysicalReader.mBondedDevice;
    }

    @Override
    public String getReaderNamePrefix() {
        return "Aktiv Ralvitor ECP BT";
    }
}
