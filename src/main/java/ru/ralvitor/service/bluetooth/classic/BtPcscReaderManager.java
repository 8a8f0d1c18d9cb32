/*
 * Keeps the Bluetooth PC/SC readers in step with device connection events. It listens to bonded
 * devices, adds a reader when one connects and removes the readers bound to it when it
 * disconnects. Handles for these readers are opened through Handle.getInstance.
 */
package ru.ralvitor.service.bluetooth.classic;

import java.util.Objects;

import ru.ralvitor.service.bluetooth.classic.device.BtBondedDevice;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.reader.AllPcscReaderManager;
import ru.ralvitor.service.reader.DefaultPcscReaderManager;
import ru.ralvitor.service.reader.PcscReader;
import ru.ralvitor.shared.utility.Logger;

public class BtPcscReaderManager extends DefaultPcscReaderManager<BtPcscReader> implements BtBondedDevice.Listener {

    @Override
    public Handle open(AllPcscReaderManager manager, PcscReader reader, Handle.ShareMode mode, int preferredProtocols) throws PcscException {
        return Handle.getInstance(manager, reader, 2, mode, preferredProtocols);
    }

    @Override
    public void onBondedDeviceConnected(BtBondedDevice bondedDevice) {
        try {
            addReader(new BtPcscReader(bondedDevice));
        } catch (Exception e) {
            // A failed reader creation is only logged, so the connect event leaves no reader
            // behind and no retry happens here.
            Logger.w(getClass().getName(), e, () -> "Can not add BtPcscReader " + bondedDevice);
        }
    }

    @Override
    public void onBondedDeviceDisconnected(BtBondedDevice bondedDevice) {
        // Matches by equals on the bonded device, so every reader built for that device is
        // removed.
        removeReaders(pcscReader -> Objects.requireNonNull(pcscReader).getBondedDevice().equals(bondedDevice));
    }
}
