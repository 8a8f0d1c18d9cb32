/*
 * Keeps a map of bonded Ralvitor devices keyed by the serial read from each device, fed by a
 * startup check of already-bonded devices, by results of a filtered LE scan and by bond-state
 * broadcasts. A device is admitted only if bleUseGuard allows it and its BluetoothDevice is not
 * already in bluetoothDevices; it then gets a BatteryMediator and a BleBondedDeviceImpl, and
 * listeners are told on the main dispatcher. ACL disconnects, unbonding, the adapter turning off
 * and onDestroy remove devices, close them and notify listeners. Every change of adapter,
 * location, permission, service or bond state goes through onScanRequirementsChanged, which starts
 * the scan when all conditions hold and stops it otherwise. onCreate must run before the receiver
 * is registered and before scanning can start.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.ParcelUuid

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

import ru.ralvitor.bleapi.BleBatteryData
import ru.ralvitor.bleapi.isRalvitorBle
import ru.ralvitor.service.bluetooth.ble.battery.BatteryMediator
import ru.ralvitor.service.bluetooth.ble.battery.LowBatteryNotifier
import ru.ralvitor.shared.utility.LifecycleBroadcastReceiver
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.getParcelableExtraCompat
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.isAndroidLowerThan
import ru.ralvitor.shared.utility.onAndroidLowerThan
import ru.ralvitor.shared.utility.runWithPermission
import ru.ralvitor.shared.utility.store.Store

/**
 * Tracks bonded Ralvitor BLE devices keyed by token serial, tells listeners when they appear or
 * vanish, and runs a filtered LE scan only while every scan requirement holds.
 */
internal class BleBondedDeviceManagerImpl(
    private val bluetoothAdapter: BluetoothAdapter,
    private val context: Context,
    override val bleUseGuard: BleDeviceUseGuard
) : BatteryMediator.Listener, BleBondedDeviceManager {
    override val bleConnectionKeeper = BleConnectionKeeper()

    /**
     * The context must also be a LifecycleOwner, or construction fails with ClassCastException;
     * coroutines launched here are cancelled with that lifecycle.
     */
    private val scope = (context as LifecycleOwner).lifecycleScope
    private val lowBatteryNotifier = LowBatteryNotifier(context)
    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop runs, since
     * each loop iterates a snapshot; adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<BleBondedDeviceManager.Listener>()
    /**
     * One entry per token serial, even when the same token shows up later as a different
     * BluetoothDevice instance.
     */
    private val devices = HashMap<String, BleBondedDevice>()
    // Filters out Bluetooth devices that have already been found.
    private val bluetoothDevices = LinkedHashSet<BluetoothDevice>()
    /**
     * Only bonded scan results are forwarded; repeated results for the same device are dropped
     * later by the bluetoothDevices check in addBondedRalvitorDevice.
     */
    private inner class BleScanCallback() : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                Logger.d(BleScanCallback::class.qualifiedName) { "Scan found bonded Ralvitor $device" }
                scope.launch {
                    val socketStore = device.makeSocketStore()
                    addBondedRalvitorDevice(device, socketStore)
                }
            }
        }

        // Only logs: scanCallback stays set, so onScanRequirementsChanged will not start a new
        // scan until this one has been stopped.
        override fun onScanFailed(errorCode: Int) {
            val errorText = when (errorCode) {
                SCAN_FAILED_ALREADY_STARTED -> "SCAN_FAILED_ALREADY_STARTED"
                SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED"
                SCAN_FAILED_INTERNAL_ERROR -> "SCAN_FAILED_INTERNAL_ERROR"
                SCAN_FAILED_FEATURE_UNSUPPORTED -> "SCAN_FAILED_FEATURE_UNSUPPORTED"
                else -> "SCAN_FAILED_UNKNOWN_ERROR: $errorCode"
            }
            Logger.w(BleScanCallback::class.qualifiedName) { "Scanning failed with error: $errorText" }
        }
    }

    /**
     * On API 31+ set after BLUETOOTH_CONNECT is granted, below 31 after ACCESS_FINE_LOCATION; both
     * paths go through setConnectPermissionGranted.
     */
    private var isConnectPermissionGranted = false

    internal fun setConnectPermissionGranted(isGranted: Boolean) {
        isConnectPermissionGranted = isGranted
        onScanRequirementsChanged()
    }


    /**
     * Each assignment re-evaluates the scan requirements, so onCreate and onDestroy start or stop
     * the scan just by setting it.
     */
    private var isServiceCreated = false
        set(value) {
            field = value
            onScanRequirementsChanged()
        }

    @SuppressLint("NewApi", "MissingPermission")
    private val broadcastReceiver = object : LifecycleBroadcastReceiver(
        IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)

            // Location mode is a scan requirement only below API 31, so its broadcast is
            // subscribed to only there.
            onAndroidLowerThan(31) {
                addAction(LocationManager.MODE_CHANGED_ACTION)
            }
        }
    ) {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "onReceive($intent)" }
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra is read as STATE_ON; STATE_TURNING_ON and STATE_OFF do
                    // nothing, since TURNING_OFF has already stopped the scan and cleared devices.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)) {
                        BluetoothAdapter.STATE_ON -> {
                            onScanRequirementsChanged(isAdapterEnabled = true)
                        }
                        BluetoothAdapter.STATE_TURNING_OFF -> {
                            onScanRequirementsChanged(isAdapterEnabled = false)
                            clearDevices()
                        }
                    }
                }
                // Drop the bonded Ralvitor once its Bluetooth link goes down
                BluetoothDevice.ACTION_ACL_DISCONNECTED, BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED -> {
                    val device: BluetoothDevice = intent.getParcelableExtraCompat(
                        BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java
                    )!!
                    // findBondedDevice compares against the stored instance, so a Ralvitor that
                    // was never added is ignored.
                    if (device.isRalvitorBle) {
                        findBondedDevice(device)?.let {
                            removeBleBondedDevice(it)
                        }
                    }
                }
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // A missing extra is read as BOND_NONE and takes the removal path.
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                    val device: BluetoothDevice = intent.getParcelableExtraCompat(
                        BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java
                    )!!

                    if (device.isRalvitorBle) {
                        when (bondState) {
                            BluetoothDevice.BOND_BONDED -> {
                                // Launched because both socket creation and adding suspend;
                                // hasBondedRutokens is passed as true, so the scan can start once
                                // the other requirements hold, evaluated after the add finishes.
                                scope.launch {
                                    val socketStore = device.makeSocketStore()
                                    addBondedRalvitorDevice(device, socketStore)
                                    onScanRequirementsChanged(hasBondedRutokens = true)
                                }
                            }
                            // Bonding still in progress; nothing happens until a final state
                            // arrives.
                            BluetoothDevice.BOND_BONDING -> {}
                            BluetoothDevice.BOND_NONE -> {
                                tryLogFailedBond(intent)
                                findBondedDevice(device)?.let {
                                    removeBleBondedDevice(it)
                                }
                                // Recomputed after removal, so the scan stops once no bonded
                                // Ralvitor is left.
                                onScanRequirementsChanged()
                            }
                        }
                    }
                }

                LocationManager.MODE_CHANGED_ACTION -> {
                    // From API 30 the broadcast carries the new state; older versions ask
                    // LocationManager through isLocationEnabled.
                    val isLocationEnabled = if (Build.VERSION.SDK_INT >= 30) {
                        intent.getBooleanExtra(LocationManager.EXTRA_LOCATION_ENABLED, true)
                    } else {
                        context.isLocationEnabled()
                    }
                    onScanRequirementsChanged(isLocationSatisfied = isLocationEnabled)
                }
            }
        }
    }

    // Private functions
    private var scanCallback: BleScanCallback? = null

    private fun startBleBondedDevicesScan() {
        // Throws IllegalArgumentException if a scan is already running; onScanRequirementsChanged
        // only calls this when scanCallback is null.
        require(scanCallback == null) {"bleScanCallback is not null"}
        scanCallback = BleScanCallback()
        val scanSettings = ScanSettings.Builder().build()
        startScan(scanSettings, scanCallback!!)
    }

    /**
     * Does nothing when no scan runs; clearing the callback is what lets a later start pass the
     * require check.
     */
    private fun stopBleBondedDevicesScan() {
        scanCallback?.let {
            stopScan(it)
            scanCallback = null
        }
    }

    /**
     * Defaults read the current state, and a caller overrides only the value its event carries.
     * Example: STATE_TURNING_OFF passes isAdapterEnabled = false, so the scan stops even if every
     * other input is true. The hasBondedRutokens default uses the permission value above it, and
     * below API 31 it reads the bonded list without waiting for the permission.
     */
    private fun onScanRequirementsChanged(
        isAdapterEnabled: Boolean = bluetoothAdapter.isEnabled,
        isLocationSatisfied: Boolean =
            if (isAndroidLowerThan(31)) context.isLocationEnabled() else true,
        isPermissionsGranted: Boolean = isConnectPermissionGranted,
        isServiceCreated: Boolean = this.isServiceCreated,
        isCallbackEmpty: Boolean = scanCallback == null,
        hasBondedRutokens: Boolean = ((isAndroidLowerThan(31) || isPermissionsGranted))
                && bluetoothAdapter.getBondedRutokens().isNotEmpty(),
    ) {
        // All five true with no callback starts a scan; all true with a callback already set
        // changes nothing; any false stops the scan, which is a no-op when none runs.
        if (
            hasBondedRutokens
            && isAdapterEnabled
            && isLocationSatisfied
            && isServiceCreated
            && isPermissionsGranted
        ) {
            if (isCallbackEmpty) {
                startBleBondedDevicesScan()
            }
        } else {
            stopBleBondedDevicesScan()
        }
    }

    // @return false if the device is already added or cannot be added
    @SuppressLint("MissingPermission")
    internal suspend fun addBondedRalvitorDevice(device: BluetoothDevice, socketStore: Store<BluetoothSocket>): Boolean {
        // The guard is checked first, so a refused device is never recorded; add returns false for
        // a device already seen, so a repeated scan result or bond event stops here.
        if (bleUseGuard.canUseBleDevice(device) && bluetoothDevices.add(device)) {
            Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "addBondedRalvitorDevice($device)" }
            try {
                // Reading the serial can throw; the catch below undoes the bluetoothDevices entry
                // so the device can be tried again.
                val tokenSerial = device.getSerialNumber(scope)

                // Known serial: the old instance is dropped from the seen set and replaced by the
                // new one, and false tells the caller the socket store it passed was not taken.
                devices[tokenSerial]?.apply {
                    // Use the up-to-date bluetoothDevice instance
                    bluetoothDevices.remove(bluetoothDevice)
                    bluetoothDevice = device

                    return false
                }

                val batteryMediator = BatteryMediator(
                    scope, tokenSerial, device, lowBatteryNotifier
                )

                // Registers this manager so battery updates arrive in onBatteryDataChanged.
                batteryMediator.addListener(this)
                val bluetoothDevice = BleBondedDeviceImpl(
                    this, device, tokenSerial, batteryMediator, socketStore
                )
                // Stored before listeners are told, so a listener calling getBatteryData already
                // finds the serial.
                devices[tokenSerial] = bluetoothDevice
                // Listeners are called on the main thread for found events.
                withContext(Dispatchers.Main) {
                    listeners.forEach { it.onBleBondedDeviceFound(bluetoothDevice) }
                }
                return true
            } catch (e: Exception) {
                Logger.w(BleBondedDeviceManagerImpl::class.qualifiedName, e) {
                    "Cannot add bonded Ralvitor device: $device"
                }
                // Make sure we can find this device again
                bluetoothDevices.remove(device)
            }
        }
        return false
    }

    private fun removeBleBondedDevice(bondedDevice: BleBondedDevice) {
        // Removal is by serial; null means the entry is already gone (e.g. both
        // DISCONNECT_REQUESTED and DISCONNECTED arrive), so close and notify happen once per
        // entry.
        val bluetoothDevice = devices.remove(bondedDevice.tokenSerial)
        if (bluetoothDevice != null) {
            Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) {
                "removeBleBondedDevice(${bluetoothDevice.bluetoothDevice})"
            }
            // Dropping the instance from the seen set lets a later scan result or bond event add
            // the device again.
            bluetoothDevices.remove(bluetoothDevice.bluetoothDevice)

            bluetoothDevice.close()
            // GlobalScope is not tied to the lifecycle, so lost events are still posted to the
            // main thread when clearDevices runs from onDestroy.
            GlobalScope.launch (Dispatchers.Main) {
                listeners.forEach { it.onBleBondedDeviceLost(bluetoothDevice) }
            }
        }
    }

    private fun findBondedDevice(device: BluetoothDevice): BleBondedDevice? {
        // Linear search over all entries; BluetoothDevice equality compares addresses.
        return devices.values.firstOrNull { it.bluetoothDevice == device }
    }

    /**
     * Throws IllegalStateException for a serial that is not in the map.
     */
    private fun requireBondedDevice(serial: String) = checkNotNull(devices[serial]) {
        "Device $serial not found"
    }

    private fun clearDevices() {
        // Copied to a list first because removeBleBondedDevice removes from devices while the loop
        // runs.
        devices.values.toList().forEach { removeBleBondedDevice(it) }
    }

    private fun tryLogFailedBond(intent: Intent) {
        // The reason is read by its raw key; 0, also the value when the extra is absent, is
        // treated as no failure and not logged.
        val reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", 0)
        if (reason != 0) {
            Logger.e(BleBondedDeviceManagerImpl::class.qualifiedName) {
                "${intent.action} Event looks like failed bonding request, reason $reason"
            }
        }
    }

    /**
     * supervisorScope lets one device's failure leave the others running, and the call returns
     * only after every child coroutine ends. Only devices that tryReach succeeds on are added.
     */
    private suspend fun checkBondedRutokens(
        bondedRutokens: Collection<BluetoothDevice> =
            bluetoothAdapter.getBondedRutokens().filter { bleUseGuard.canUseBleDevice(it) }
    ) {
        Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "Found ${bondedRutokens.size} bonded Rutokens" }
        supervisorScope {
            bondedRutokens.forEach { device ->
                Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) {
                    "Start working with bonded Ralvitor $device"
                }
                launch {
                    val socketStore = device.makeSocketStore()
                    if (device.tryReach(socketStore)) {
                        // Release the socket if the device was not added
                        val isNewDevice = addBondedRalvitorDevice(device, socketStore)
                        // False also covers a refused or already-seen device, so the unused socket
                        // store is released in each of those cases.
                        if (!isNewDevice) {
                            socketStore.release()
                        }
                    }
                }
            }
        }
    }

    // region BleBondedDeviceManager
    override fun addListener(listener: BleBondedDeviceManager.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: BleBondedDeviceManager.Listener) {
        listeners.remove(listener)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // On API 31+ the check, the flag and receiver registration all run inside the
        // BLUETOOTH_CONNECT block in that order, so bonded devices are read before scanning can
        // start.
        if (isAndroidAtLeast(31)) {
            owner.runWithPermission(Manifest.permission.BLUETOOTH_CONNECT) {
                Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) {
                    "Permission granted: ${Manifest.permission.BLUETOOTH_CONNECT}"
                }
                checkBondedRutokens()
                setConnectPermissionGranted(true)
                broadcastReceiver.register(owner)
            }
        } else {
            // Below API 31 the check and registration do not wait for a permission; only the flag
            // waits for ACCESS_FINE_LOCATION.
            scope.launch {
                checkBondedRutokens()
                broadcastReceiver.register(owner)

                owner.runWithPermission(Manifest.permission.ACCESS_FINE_LOCATION) {
                    Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) {
                        "Permission granted: ${Manifest.permission.ACCESS_FINE_LOCATION}"
                    }
                    setConnectPermissionGranted(true)
                }
            }
        }
        // Set right away, usually before the permission blocks or the launched work above have
        // finished.
        isServiceCreated = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Clearing the flag stops the scan; clearDevices then closes every device and sends lost
        // events.
        isServiceCreated = false
        clearDevices()
    }
    // endregion

    // region BatteryMediatorListener
    override fun onBatteryDataChanged(batteryMediator: BatteryMediator, data: BleBatteryData) {
        // Updates for serials no longer in the map are dropped; unlike found and lost events,
        // listeners run on the calling thread.
        val device = devices[batteryMediator.serial]
        if (device != null) {
            listeners.forEach { it.onBleBatteryDataChanged(device, data) }
        }
    }
    // endregion

    // region BleBondedDeviceManager
    @SuppressLint("MissingPermission")
    override fun createBond(address: String): Boolean {
        Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "createBond(address: $address)" }
        // getRemoteDevice throws IllegalArgumentException for a malformed address; the bond result
        // arrives later as ACTION_BOND_STATE_CHANGED, handled in the receiver.
        return bluetoothAdapter.getRemoteDevice(address).createBond()
    }

    @SuppressLint("MissingPermission")
    override fun startScan(scanSettings: ScanSettings, scanCallback: ScanCallback) {
        Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "startScan()" }
        // With a null mask only advertisements carrying exactly this service UUID are reported.
        val filter = ScanFilter.Builder().setServiceUuid(
            ParcelUuid.fromString("00000001-40fb-4be0-8c72-ab5e2125b7e6"), null
        ).build()
        bluetoothAdapter.bluetoothLeScanner.startScan(listOf(filter), scanSettings, scanCallback)
    }

    @SuppressLint("MissingPermission")
    override fun stopScan(scanCallback: ScanCallback) {
        // bluetoothLeScanner is null while the adapter is off, and then the stop is skipped.
        bluetoothAdapter.bluetoothLeScanner?.let {
            Logger.d(BleBondedDeviceManagerImpl::class.qualifiedName) { "stopScan()" }
            it.stopScan(scanCallback)
        }
    }

    /**
     * Throws IllegalStateException via requireBondedDevice when the serial is not managed.
     */
    override suspend fun getBatteryData(serial: String): BleBatteryData =
        requireBondedDevice(serial).batteryMediator.getBatteryData()
    // endregion
}
