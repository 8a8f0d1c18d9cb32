/*
 * Tracks bonded classic Bluetooth devices that pass isRalvitorBluetoothClassic, keyed by address
 * and driven by a lifecycle plus system broadcasts. On create it loads the adapter's bonded
 * devices if the adapter is enabled, then registers a receiver. After that, adapter-state,
 * bond-state and ACL-disconnect broadcasts add entries, remove them or make them reconnect. Each
 * tracked device reports connection changes back to this manager, which relays them to every
 * registered listener. On destroy, or when the adapter turns off, every entry is removed from the
 * map and closed.
 */
package ru.ralvitor.service.bluetooth.classic.device

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArraySet
import ru.ralvitor.shared.utility.LifecycleBroadcastReceiver
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.getParcelableExtraCompat
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.runWithPermission

class BtBondedDeviceManagerImpl(private val bluetoothAdapter: BluetoothAdapter) : BtBondedDeviceManager,
    BtBondedDevice.Listener {
    /**
     * Tracked devices are keyed by address. Only devices passing isRalvitorBluetoothClassic are
     * added.
     */
    private val bondedDevices = HashMap<String, BtBondedDevice>()

    /**
     * A copy-on-write set lets a listener be added while an event is being relayed without
     * disturbing that iteration.
     */
    private val listeners = CopyOnWriteArraySet<BtBondedDevice.Listener>()

    /**
     * On API 31 and above, the initial scan and the receiver registration run inside the
     * runWithPermission block for BLUETOOTH_CONNECT. Below that level they run directly.
     */
    override fun onCreate(owner: LifecycleOwner) {
        if (isAndroidAtLeast(31)) {
            runWithPermission(owner, Manifest.permission.BLUETOOTH_CONNECT) {
                Logger.d(BtBondedDeviceManagerImpl::class.qualifiedName) {
                    "Permission granted: ${Manifest.permission.BLUETOOTH_CONNECT}"
                }
                onBluetoothAdapterStateChanged(bluetoothAdapter.isEnabled)
                broadcastReceiver.register(owner)
            }
        } else {
            onBluetoothAdapterStateChanged(bluetoothAdapter.isEnabled)
            broadcastReceiver.register(owner)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        clearBondedDevices()
    }

    override fun addListener(listener: BtBondedDevice.Listener) {
        listeners.add(listener)
    }

    /**
     * Tracked devices call back here because onBluetoothDeviceBonded attaches this manager to each
     * of them. The event is then forwarded to every listener.
     */
    override fun onBondedDeviceConnected(device: BtBondedDevice) {
        listeners.forEach { it.onBondedDeviceConnected(device) }
    }

    /**
     * The device may be null and is passed through unchanged.
     */
    override fun onBondedDeviceDisconnected(device: BtBondedDevice?) {
        listeners.forEach { it.onBondedDeviceDisconnected(device) }
    }

    /*
     * Called on lifecycle creation and when the bluetooth adapter is turned on or off.
     */
    private fun onBluetoothAdapterStateChanged(isEnabled: Boolean) {
        // Each call with true builds a new BtBondedDeviceImpl for every matching bonded device,
        // replacing any entry already stored under the same address.
        if (isEnabled) {
            bluetoothAdapter.bondedDevices.forEach {
                if (it.isRalvitorBluetoothClassic) {
                    onBluetoothDeviceBonded(it)
                }
            }
        } else {
            clearBondedDevices()
        }
    }

    private fun clearBondedDevices() {
        // The values are copied first because onBluetoothDeviceUnbonded removes entries from the
        // map during the loop, and iterating the live view would throw
        // ConcurrentModificationException.
        bondedDevices.values.toList().forEach {
            onBluetoothDeviceUnbonded(it.bluetoothDevice)
        }
    }

    private fun onBluetoothDeviceBonded(device: BluetoothDevice) {
        val bondedDevice = BtBondedDeviceImpl(device)
        // The device is stored and this manager is attached as its listener before initialize
        // runs, so any event raised from initialize is already relayed.
        bondedDevices[device.address] = bondedDevice
        bondedDevice.addListener(this)
        bondedDevice.initialize()
    }

    /**
     * An untracked address makes remove return null, so nothing is closed.
     */
    private fun onBluetoothDeviceUnbonded(device: BluetoothDevice) =
        bondedDevices.remove(device.address)?.close()

    private val broadcastReceiver = object : LifecycleBroadcastReceiver(IntentFilter().apply {
        addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
        addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
    }) {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing state extra defaults to STATE_ON and so triggers a rescan.
                    // STATE_TURNING_ON and any other value are ignored.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)) {
                        BluetoothAdapter.STATE_OFF,
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            onBluetoothAdapterStateChanged(false)
                        }
                        BluetoothAdapter.STATE_ON -> {
                            onBluetoothAdapterStateChanged(true)
                        }
                    }
                }
                // Both a requested and a completed ACL disconnect make the tracked device drop its
                // connection and start reconnecting. Untracked and non-matching devices are
                // ignored, and !! throws NullPointerException if the device extra is absent.
                BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    getParcelableExtraCompat(
                        intent,
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )!!.apply {
                        if (isRalvitorBluetoothClassic) {
                            bondedDevices[address]?.breakConnectionAndBeginReestablishing()
                        }
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    getParcelableExtraCompat(
                        intent,
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )!!.apply {
                        if (isRalvitorBluetoothClassic) {
                            // Only BOND_BONDED and BOND_NONE act, and BOND_BONDING is ignored. A
                            // missing bond-state extra counts as BOND_NONE, which removes the
                            // device.
                            when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)) {
                                BluetoothDevice.BOND_BONDED -> {
                                    onBluetoothDeviceBonded(this)
                                }
                                BluetoothDevice.BOND_NONE -> {
                                    onBluetoothDeviceUnbonded(this)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
