/*
 * Contract for tracking bonded BLE devices. It covers bonding by address, starting and stopping
 * scans, reading battery data by serial, and telling registered listeners about devices found,
 * lost or with changed battery data. As a DefaultLifecycleObserver it can be attached to a
 * lifecycle.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanSettings

import androidx.lifecycle.DefaultLifecycleObserver

import ru.ralvitor.bleapi.BleBatteryData

interface BleBondedDeviceManager : DefaultLifecycleObserver {
    val bleUseGuard: BleDeviceUseGuard
    val bleConnectionKeeper: BleConnectionKeeper

    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    fun createBond(address: String): Boolean
    fun startScan(scanSettings: ScanSettings, scanCallback: ScanCallback)
    fun stopScan(scanCallback: ScanCallback)

    suspend fun getBatteryData(serial: String): BleBatteryData

    /**
     * Every callback has an empty default, so a listener overrides only what it needs. The found
     * and lost callbacks suspend, while the battery callback does not.
     */
    interface Listener {
        suspend fun onBleBondedDeviceFound(bondedDevice: BleBondedDevice) {}
        suspend fun onBleBondedDeviceLost(bondedDevice: BleBondedDevice) {}
        fun onBleBatteryDataChanged(device: BleBondedDevice, data: BleBatteryData) {}
    }
}
