/*
 * Tracks Bluetooth readers by name as BtDeviceManager reports devices appearing and disappearing,
 * and lets callers open a T1Handle on a reader by that name. init registers a new instance as an
 * observer. deviceAdded and deviceRemoved then keep two maps in step, device to name and name to
 * reader, while registering and removing readers with AllReadersManager. Both callbacks hold the
 * lock of the synchronized reader map, and that lock also guards the plain name map.
 */
package ru.ralvitor.bluetooth;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ru.ralvitor.AllReadersManager;
import ru.ralvitor.Handle;
import ru.ralvitor.Logger;
import ru.ralvitor.Reader;
import ru.ralvitor.ReaderManager;
import ru.ralvitor.T1Handle;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.UnknownReaderException;

public class BtReaderManager extends ReaderManager implements BtObserver {

    private final Map<String, BtReader> mReaders = Collections.synchronizedMap(new HashMap<String, BtReader>());
    private final AllReadersManager mAllReadersManager;
    private final BtDeviceManager mBtDeviceManager;
    private Map<BtDevice, String> mNames = new HashMap<>();

    private BtReaderManager(BtDeviceManager btDeviceManager, AllReadersManager allReadersManager) {
        mAllReadersManager = allReadersManager;
        mBtDeviceManager = btDeviceManager;
    }

    public static void init(BtDeviceManager btDeviceManager, AllReadersManager allReadersManager) {
        btDeviceManager.addObserver(new BtReaderManager(btDeviceManager, allReadersManager));
    }

    @Override
    protected Reader getReader(final String reader) throws UnknownReaderException {
        BtReader btReader = mReaders.get(reader);

        if (null != btReader) {
            return btReader;
        }
        else {
            throw new UnknownReaderException();
        }
    }

    @Override
    public Handle open(final String reader, int shareMode, int prefferedProtocol) throws PcscException {
        return new T1Handle(getReader(reader), shareMode, prefferedProtocol);
    }

    @Override
    public void deviceAdded(BtDevice btDevice) {
        synchronized (mReaders) {
            try {

                // Failures raising PcscException are logged, not propagated, and map entries put
                // before the failure stay. A second device with the same name replaces the earlier
                // reader in mReaders.
                BtReader btReader = new BtReader(btDevice);
                mNames.put(btDevice, btReader.getName());
                mReaders.put(btReader.getName(), btReader);
                mAllReadersManager.addReader(btReader, this);
            } catch (PcscException e) {
                Logger.e(getClass().getName(), e.getMessage());
            }
        }
    }

    @Override
    public void deviceRemoved(BtDevice device) {

        synchronized (mReaders) {
            final String name = mNames.get(device);
            if (null == name) {
                return;
            }

            mNames.remove(device);
            // The reader is looked up before it leaves mReaders, so AllReadersManager is given the
            // same object it registered.
            mAllReadersManager.removeReader(mReaders.get(name));
            mReaders.remove(name);
        }
    }
}
