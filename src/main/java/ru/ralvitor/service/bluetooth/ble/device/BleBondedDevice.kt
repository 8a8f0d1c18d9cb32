/*
 * Describes a bonded BLE device identified by its token serial. It carries its battery mediator,
 * its owning manager and a store of Bluetooth sockets, and it can be closed. bluetoothDevice is a
 * var, so implementations must allow it to be replaced.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

import java.io.Closeable

import ru.ralvitor.service.bluetooth.ble.battery.BatteryMediator
import ru.ralvitor.shared.utility.store.Store

interface BleBondedDevice : Closeable {
    var bluetoothDevice: BluetoothDevice

    val tokenSerial: String

    val batteryMediator: BatteryMediator

    val bleBondedDeviceManager: BleBondedDeviceManager

    val socketStore: Store<BluetoothSocket>

    companion object {
        const val PSM = 128
        // Standard Bluetooth SIG characteristics and services written as full base UUIDs: Battery
        // Level, Battery Service, Device Information and Serial Number String.
        const val BATTERY_LEVEL_UUID = "00002a19-0000-1000-8000-00805f9b34fb"
        const val BATTERY_SERVICE_UUID = "0000180F-0000-1000-8000-00805f9b34fb"
        const val DEVICE_INFORMATION_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb"
        const val SERIAL_NUMBER_UUID = "00002a25-0000-1000-8000-00805f9b34fb"

        // Ralvitor service constants
        const val RT_CUSTOM_SERVICE_UUID = "00000001-40fb-4be0-8c72-ab5e2125b7e6"
        const val CHARGE_INFO_UUID = "00000100-40fb-4be0-8c72-ab5e2125b7e6"
    }
}
