/*
 * Reads the Device Information serial number characteristic over a short kable connection. It
 * connects the peripheral in the caller's scope and decodes the bytes with the default charset. It
 * logs the result and disconnects in finally, even when connecting or reading throws.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import com.juul.kable.characteristicOf
import com.juul.kable.peripheral
import kotlinx.coroutines.CoroutineScope
import ru.ralvitor.shared.utility.Logger

private val serialNumberCharacteristic = characteristicOf(
    "0000180a-0000-1000-8000-00805f9b34fb",
    "00002a25-0000-1000-8000-00805f9b34fb"
)

suspend fun BluetoothDevice.getSerialNumber(coroutineScope: CoroutineScope): String {
    val bleDevice = coroutineScope.peripheral(this)
    try {
        bleDevice.connect()
        return String(bleDevice.read(serialNumberCharacteristic)).also { result ->
            Logger.v(BleBondedDevice::class.qualifiedName) {
                "Serial number of device $this is $result"
            }
        }
    } finally {
        bleDevice.disconnect()
    }
}
