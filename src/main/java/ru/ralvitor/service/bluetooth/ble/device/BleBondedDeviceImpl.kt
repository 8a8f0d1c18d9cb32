/*
 * Holds a bonded device's collaborators exactly as they are passed in and adds no logic beyond
 * close.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket

import ru.ralvitor.service.bluetooth.ble.battery.BatteryMediator
import ru.ralvitor.shared.utility.store.Store

class BleBondedDeviceImpl(
    override val bleBondedDeviceManager: BleBondedDeviceManager,
    override var bluetoothDevice: BluetoothDevice,
    override val tokenSerial: String,
    override val batteryMediator: BatteryMediator,
    override val socketStore: Store<BluetoothSocket>
) : BleBondedDevice {
    /**
     * Closing closes only batteryMediator; the socket store and the manager are left untouched.
     */
    override fun close() {
        batteryMediator.close()
    }
}
