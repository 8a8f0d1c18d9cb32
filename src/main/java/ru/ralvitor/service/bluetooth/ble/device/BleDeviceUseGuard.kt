package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import ru.ralvitor.bleapi.Code
import ru.ralvitor.bleapi.isRalvitorBle
import ru.ralvitor.service.bluetooth.ble.BlePcscReader
import ru.ralvitor.service.bluetooth.ble.service.BleApduExchange
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.shared.utility.LifecycleBroadcastReceiver
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.getParcelableExtraCompat

/**
 * Guards BLE devices from being used by an API.
 *
 * A forbidden device has its BLE bonds removed, and when the bonds are removed, the API is
 * permitted to use the BLE device again.
 */
class BleDeviceUseGuard(service: LifecycleOwner) {
    private val forbiddenDevices = mutableSetOf<BluetoothDevice>()

    /**
     * The filter only delivers bond state changes, which is the only action handled below.
     */
    private val broadcastReceiver = object : LifecycleBroadcastReceiver(intentFilter) {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.d(BleDeviceUseGuard::class.qualifiedName) { "onReceive($intent)" }
            when (intent.action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // A missing bond state extra defaults to BOND_NONE, which is treated like a
                    // removed bond.
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)
                    // This throws if the broadcast carries no device extra.
                    val device = intent.getParcelableExtraCompat(
                        BluetoothDevice.EXTRA_DEVICE,
                        BluetoothDevice::class.java
                    )!!

                    // Only Ralvitor BLE devices that lose their bond are permitted again. Other
                    // bond transitions are ignored.
                    if (device.isRalvitorBle && bondState == BluetoothDevice.BOND_NONE) {
                        Logger.d(BleDeviceUseGuard::class.qualifiedName) { "Permitting BLE device $device" }
                        permitDevice(device)
                    }
                }
            }
        }
    }

    init {
        broadcastReceiver.register(service)
    }

    /**
     * Forbids [readerName] device from being used by an API.
     * Removes BLE bonds with the BLE device with the name of [readerName].
     */
    suspend fun forbidDeviceUsage(readerName: String, readerManager: AllPcscReaderManager): Code {
        // This cast throws for a non-BLE reader before the device is forbidden, and the exception
        // reaches the caller.
        val device = (readerManager.getReader(readerName) as BlePcscReader).bondedDevice.bluetoothDevice
        // The device is forbidden before the bonds are removed, so the API cannot use it
        // meanwhile. Each failure path below undoes this.
        forbiddenDevices += device
        try {
            val code = with(BleApduExchange) { readerManager.removeBleBonds(readerName) }
            if (code.isSuccess) {
                Logger.d(BleDeviceUseGuard::class.qualifiedName) { "Forbidding BLE device $readerName, $device" }
            } else {
                Logger.d(BleDeviceUseGuard::class.qualifiedName) { "removeBleBonds() failed $readerName, code $code" }
                permitDevice(device)
            }
            return code
        } catch (e: Exception) {
            Logger.w(BleDeviceUseGuard::class.qualifiedName, e) { "Cannot forbid BLE device $readerName $device" }
            permitDevice(device)
            // Exceptions are reported as Code.FAILED instead of being rethrown.
            return Code.FAILED
        }
    }

    /**
     * Use this method to determine whether an API is permitted to use the [device].
     */
    fun canUseBleDevice(device: BluetoothDevice) = device !in forbiddenDevices

    private fun permitDevice(device: BluetoothDevice) {
        forbiddenDevices -= device
    }
}
