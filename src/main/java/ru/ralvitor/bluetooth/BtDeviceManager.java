/*
 * Tracks bonded Bluetooth readers whose names start with a fixed prefix and reports which ones are
 * connected. Adapter-on and bond events create one BtDevice per address; adapter-off, unbonding
 * and close tear them down. Each BtDevice reports connection changes through update, which keeps
 * mAddedReaders in step and forwards deviceAdded or deviceRemoved to the registered BtObservers.
 * The constructor publishes itself as the static instance and close clears it.
 */
package ru.ralvitor.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class BtDeviceManager implements Observer {
    private final String RALVITOR_BT_NAME_PREFIX = "Ralvitor ECP BT";

    private Collection<BtObserver> mObservers = new ArrayList<BtObserver>();

    /* single instance */
    private static BtDeviceManager mInstance;
    private final Context mContext;
    private final BroadcastReceiver mBtReceiver;
    private final BluetoothAdapter mBtAdapter;
    /**
     * Both maps hold the same devices keyed by address, because getDeviceName returns the address;
     * mDevices also serves as the lock for adding and removing.
     */
    private final Map<String, BtDevice> mDevices = Collections
            .synchronizedMap(new HashMap<String, BtDevice>());
    private final Map<String, BtDevice> mDeviceRemap = Collections
            .synchronizedMap(new HashMap<String, BtDevice>());
    /**
     * Devices already reported to observers as added; used to avoid removals that were never
     * matched by an add.
     */
    private final Set<BtDevice> mAddedReaders = Collections
            .synchronizedSet(new HashSet<BtDevice>());

    /**
     * Returns the most recently constructed manager, or null after close.
     */
    static BtDeviceManager getInstance() {
        return mInstance;
    }

    public BtDeviceManager(Context context) {
        mBtReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) throws RuntimeException {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                            BluetoothAdapter.STATE_ON);
                    if (state == BluetoothAdapter.STATE_ON) {
                        btAdapterEnabled();
                    }

                    if (state == BluetoothAdapter.STATE_TURNING_OFF
                            || state == BluetoothAdapter.STATE_OFF) {
                        btAdapterDisabled();
                    }
                }

                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    int refState = BluetoothDevice.BOND_NONE;
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, refState);
                    // Bonding a device adds it and unbonding removes it; other bond states are
                    // ignored.
                    if (state == BluetoothDevice.BOND_BONDED) {
                        btDeviceAdded((BluetoothDevice) intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    }
                    if (state == BluetoothDevice.BOND_NONE) {
                        btDeviceRemoved(((BluetoothDevice) intent
                                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getAddress());
                    }
                }
            }
        };

        // Set before the adapter check, so the instance is published even if the constructor then
        // throws.
        mInstance = this;
        mContext = context.getApplicationContext();
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter == null) {
            throw new RuntimeException("Couldn't get system service: BLUETOOTH");
        }

        IntentFilter filterBt = new IntentFilter();
        filterBt.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filterBt.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBtReceiver, filterBt);

        // Devices bonded before start are picked up here; later ones arrive through the receiver.
        if (mBtAdapter.isEnabled()) {
            btAdapterEnabled();
        }
    }

    public static boolean hasBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    private void btAdapterEnabled() {
        for (BluetoothDevice dev : mBtAdapter.getBondedDevices()) {
            btDeviceAdded(dev);
        }
    }

    private void btAdapterDisabled() {
        // Iterates a copy of the keys, because btDeviceRemoved removes entries from the map.
        for (String address : new HashSet<String>(mDeviceRemap.keySet())) {
            btDeviceRemoved(address);
        }
    }

    private void btDeviceAdded(BluetoothDevice dev) {
        final String devName = dev.getName();
        // A device whose name is not yet known is skipped and is seen again only on a later bond
        // or adapter event.
        if (null == devName) {
            return;
        }

        // Case-sensitive prefix test; a name shorter than the prefix fails.
        if (!devName.regionMatches(0, RALVITOR_BT_NAME_PREFIX, 0, RALVITOR_BT_NAME_PREFIX.length())) {
            return;
        }

        synchronized (mDevices) {
            // Constructing a BtDevice starts its connection thread at once.
            BtDevice btDev = new BtDevice(dev, this, mContext);
            mDevices.put(btDev.getDeviceName(), btDev);
            mDeviceRemap.put(dev.getAddress(), btDev);
        }
    }

    private void btDeviceRemoved(String address) {
        synchronized (mDevices) {
            BtDevice btDev = mDeviceRemap.get(address);
            if (null != btDev) {
                // The observer is removed first, so teardown sends no further update; a connected
                // device is reported as removed here instead.
                btDev.deleteObserver(this);
                if (btDev.isConnected()) {
                    removeDisconnectedReader(btDev);
                }
                btDev.cleanupOnUnbound();
                mDeviceRemap.remove(address);
                mDevices.remove(btDev.getDeviceName());
            }
        }
    }

    private void addConnectedReader(final BtDevice device) {
        mAddedReaders.add(device);
        for (BtObserver observer : mObservers) {
            observer.deviceAdded(device);
        }
    }

    private void removeDisconnectedReader(final BtDevice device) {
        // Observers hear of a removal only for a device they were earlier told was added.
        if (mAddedReaders.contains(device)) {
            mAddedReaders.remove(device);
            for (BtObserver observer : mObservers) {
                observer.deviceRemoved(device);
            }
        }
    }

    public void close() {
        mInstance = null;
        mContext.unregisterReceiver(mBtReceiver);

        for (String address : new HashSet<String>(mDeviceRemap.keySet())) {
            btDeviceRemoved(address);
        }
    }

    public void addObserver(BtObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public synchronized void update(Observable observable, Object data) {
        if (null == data) {
            final BtDevice device = (BtDevice) observable;
            if ((device.isConnected())) {
                addConnectedReader(device);
            } else {
                removeDisconnectedReader(device);
            }
        }
    }
}
