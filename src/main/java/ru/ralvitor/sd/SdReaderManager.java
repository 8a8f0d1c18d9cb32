/*
 * Tracks SD cards by listening for media mount and unmount broadcasts and rescanning the device
 * list through the GTSDUpi bindings. Each newly listed device becomes an SdReader that is
 * registered with the AllReadersManager, and a reader whose device no longer appears is dropped.
 * Two maps hold this state and are updated together: mDevices maps reader names to readers, and
 * mNameRemap maps native device names to reader names. The constructor registers the receiver and
 * runs an initial scan, and close must be called to unregister it. open wraps a known reader in a
 * T0Handle.
 */
package ru.ralvitor.sd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.gotrust.gtsdupi.GTSDUpi;
import com.gotrust.gtsdupi.SDSCException;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import ru.ralvitor.AllReadersManager;
import ru.ralvitor.Handle;
import ru.ralvitor.Logger;
import ru.ralvitor.Reader;
import ru.ralvitor.ReaderManager;
import ru.ralvitor.T0Handle;
import ru.ralvitor.exception.PcscException;
import ru.ralvitor.exception.UnknownReaderException;

/** Manager of Ralvitor Lite-SD */
public class SdReaderManager extends ReaderManager {

    private final GTSDUpi mGtsdupiObj;
    private final AllReadersManager mAllReadersManager;
    private final Context mContext;
    private final BroadcastReceiver mSdReceiver = new BroadcastReceiver() {

        // A scan failure is only logged, because onReceive cannot throw the checked exception.
        @Override
        public void onReceive(Context context, Intent intent) throws RuntimeException {
            if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                try {
                    updateDeviceList();
                } catch (SdReaderManagerException e) {
                    Logger.e(getClass().getName(), e.getMessage());
                }
            }
        }
    };

    /**
     * Keyed by reader.getName(), which is the name open and getReader look up.
     */
    private final Map<String, SdReader> mDevices = Collections
            .synchronizedMap(new HashMap<String, SdReader>());
    /**
     * Maps native device name to reader name. A key being present means that device already has a
     * registered reader.
     */
    private final Map<String, String> mNameRemap = Collections
            .synchronizedMap(new HashMap<String, String>());

    public SdReaderManager(Context context, AllReadersManager allReadersManager)
            throws RuntimeException {
        mAllReadersManager = allReadersManager;
        mGtsdupiObj = new GTSDUpi();
        // Registering on the application context keeps the receiver from being tied to a
        // shorter-lived component.
        mContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry file: URIs, and a filter without a data scheme would not match
        // intents that carry data.
        intentFilter.addDataScheme("file");
        mContext.registerReceiver(mSdReceiver, intentFilter);
        try {
            updateDeviceList();
        } catch (SdReaderManagerException e) {
            Logger.e(getClass().getName(), e.getMessage());
        }
    }

    /**
     * On KitKat and later, the second external files directory is taken as the card, and the path
     * is cut just after the directory that holds "/files". For example,
     * "/storage/X/Android/data/pkg/files" gives "/storage/X/Android/data/pkg/", and a path without
     * "/files" gives "" because indexOf returns -1.
     */
    private String getIoFilePath() {
        final String root;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            File[] files = mContext.getExternalFilesDirs(null);

            // Fewer than two directories means there is no secondary storage; an empty string
            // signals that no card path is available.
            if (files.length < 2) {
                return "";
            } else if (files[1] == null) {
                return "";
            } else {
                String StrPath = files[1].getPath();
                StrPath = StrPath.substring(0, StrPath.indexOf("/files") + 1);
                root = StrPath;
            }
        } else {
            root = "";
        }
        return root;
    }

    private void updateDeviceList() throws SdReaderManagerException {
        final String ioFilePath = getIoFilePath();
        final Vector<String> devices;
        // An empty path yields an empty list, so the removal loop below drops every known reader.
        if (ioFilePath.equals("")) {
            devices = new Vector<>();
        } else {
            // Serializes device listing between the constructor and broadcast-triggered scans.
            synchronized (mGtsdupiObj) {
                try {
                    devices = mGtsdupiObj.SDSCListDevs(ioFilePath);
                } catch (SDSCException e) {
                    throw new SdReaderManagerException("Failed to receive device list "
                            + e.getMessage());
                }
            }
        }
        for (String name : devices) {
            if (!mNameRemap.containsKey(name)) {
                // If creation fails, addSdDevice only logs and leaves the name unmapped, so the
                // device is retried on the next scan.
                addSdDevice(name);
            }
        }
        // Iterates over a copy because removeSdDevice removes entries from mNameRemap, which would
        // break iteration over the live key set.
        for (String name : new HashSet<>(mNameRemap.keySet())) {
            if (!devices.contains(name)) {
                removeSdDevice(mDevices.get(mNameRemap.get(name)));
            }
        }
    }

    private Vector<String> listDevices(String path) {
        Vector<String> res = mGtsdupiObj.SDSCListDevs(path);
        if (res.isEmpty()) {
            res = mGtsdupiObj.SDSCListDevs(path);
        }
        return res;
    }

    @Override
    protected Reader getReader(String indexStr) throws UnknownReaderException {
        // Looks up by reader name, not by native device name.
        final SdReader reader = mDevices.get(indexStr);
        if (null == reader) {
            throw new UnknownReaderException();
        }
        return reader;
    }

    @Override
    public Handle open(String readerName, int desiredAccessMode, int preferredProtocol)
            throws PcscException {
        return new T0Handle(getReader(readerName), desiredAccessMode, preferredProtocol);
    }

    /**
     * Adds newly connected SD card as virtual SD reader.
     *
     * @param deviceName name of added device
     */
    private void addSdDevice(String deviceName) {
        // Holding the mDevices lock makes each add or remove update both maps and the global
        // manager as one step.
        synchronized (mDevices) {
            try {
                // Throws if the card's ATR does not match, and the reader is then registered
                // nowhere.
                final SdReader reader = new SdReader(mGtsdupiObj, deviceName);
                // Stored before it is announced to the global manager, so getReader can resolve
                // its name as soon as it is registered.
                mDevices.put(reader.getName(), reader);
                mAllReadersManager.addReader(reader, this);
                mNameRemap.put(deviceName, reader.getName());
            } catch (SdReaderException e) {
                Logger.e(getClass().getName(), e.getMessage());
            } catch (PcscException e) {
                Logger.e(getClass().getName(), e.getMessage());
            }
        }
    }

    /**
     * Removes SD card from reader's list.
     *
     * @param reader reader with removed card
     */
    private void removeSdDevice(SdReader reader) {
        synchronized (mDevices) {
            // Keyed by native device name, unlike mDevices.
            mNameRemap.remove(reader.getDeviceName());

            // Remove from list of readers
            mAllReadersManager.removeReader(reader);

            // Удаляем из списка ридеров
            mDevices.remove(reader.getName());
        }
    }

    public void close() {
        // Only unregisters the receiver. Readers already registered stay in place, and a second
        // call makes Android throw IllegalArgumentException.
        mContext.unregisterReceiver(mSdReceiver);
    }
}
