package ru.ralvitor.service.bluetooth.ble.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.location.LocationManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.ralvitor.bleapi.isRalvitorBle
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.store.Store

private const val REASON_EXTRA = "android.bluetooth.device.extra.REASON"

/**
 * Callers must already hold the Bluetooth permission. The result is empty when no bonded device
 * passes isRalvitorBle.
 */
@SuppressLint("MissingPermission")
internal fun BluetoothAdapter.getBondedRutokens(): List<BluetoothDevice> {
    return bondedDevices.filter { it.isRalvitorBle }
}

internal fun Context.isLocationEnabled() =
        getSystemService(LocationManager::class.java).isLocationEnabled

// The device counts as reachable if a socket can be acquired from the store
internal suspend fun BluetoothDevice.tryReach(
    socketStore: Store<BluetoothSocket>
): Boolean = withContext(Dispatchers.IO) {
    // Any exception from acquiring the socket becomes false, so callers see only reachable or not.
    // The thrown cause appears only in the log.
    try {
        socketStore.acquire()
        Logger.d(BleBondedDeviceManager::class.qualifiedName) { "${this@tryReach} reach succeeded" }
        true
    } catch (e: Exception) {
        Logger.w(BleBondedDeviceManager::class.qualifiedName, e) { "BluetoothDevice.tryReach failed" }
        Logger.w(BleBondedDeviceManager::class.qualifiedName) { "${this@tryReach} cannot be reached" }
        false
    }
}
