/*
 * Connects to a Bluetooth LE device, reads its battery level and charge info once, then keeps both
 * values current from notifications and passes each update to registered listeners. Construction
 * starts the one-time read, and observation waits for it so later updates are not overwritten by
 * it. The getters suspend until that read ends. close cancels both jobs and starts a disconnect on
 * the same scope.
 */
package ru.ralvitor.service.bluetooth.ble.battery

import android.bluetooth.BluetoothDevice

import com.juul.kable.Peripheral
import com.juul.kable.characteristicOf
import com.juul.kable.peripheral

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.ralvitor.bleapi.ChargeInfo
import ru.ralvitor.shared.utility.Logger

class BatteryMonitor(
    private val scope: CoroutineScope,
    private val bluetoothDevice: BluetoothDevice
) : Closeable {
    interface Listener {
        fun onBatteryLevelChanged(level: Int)
        fun onChargeInfoChanged(info: ChargeInfo)
    }

    private var batteryLevel: Int? = null
    private var chargeInfo: ChargeInfo? = null
    /**
     * A set, so adding a listener twice has no effect; the copy-on-write set lets updates iterate
     * while another thread adds a listener.
     */
    private val listeners = CopyOnWriteArraySet<Listener>()
    private val peripheral: Peripheral = scope.peripheral(bluetoothDevice)

    private val initialJob: Job = scope.launch {
        peripheral.connect()
        batteryLevel = peripheral.read(batteryLevelCharacteristic).asBatteryLevel()
        Logger.v(BatteryMonitor::class.qualifiedName) { "batteryLevel: $batteryLevel% in device $bluetoothDevice" }
        chargeInfo = ChargeInfo.parse(peripheral.read(chargeInfoCharacteristic))
        Logger.v(BatteryMonitor::class.qualifiedName) { "chargeInfo: $chargeInfo in device $bluetoothDevice" }
    }

    // Starts observing changes only after the initial values have been read
    private val collectJob: Job = scope.launch {
        initialJob.join()
        // Each characteristic is collected in its own child coroutine so both streams run at once,
        // and cancelling collectJob cancels both.
        launch {
            peripheral.observe(batteryLevelCharacteristic).collect {
                val newBatteryLevel = it.asBatteryLevel()
                batteryLevel = newBatteryLevel
                listeners.forEach { listener ->
                    listener.onBatteryLevelChanged(newBatteryLevel)
                }
            }
        }
        launch {
            peripheral.observe(chargeInfoCharacteristic).collect {
                val newChargeInfo = ChargeInfo.parse(it)
                chargeInfo = newChargeInfo
                listeners.forEach { listener ->
                    listener.onChargeInfoChanged(newChargeInfo)
                }
            }
        }
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    suspend fun getBatteryLevel(): Int {
        initialJob.join()
        // If initialJob was cancelled or failed before the value was stored, join still returns
        // and this throws IllegalArgumentException.
        return requireNotNull(batteryLevel) { "Cannot get battery level as it value was not set" }
    }

    suspend fun getChargeInfo(): ChargeInfo {
        initialJob.join()
        return requireNotNull(chargeInfo) { "Cannot get charge info as it value was not set" }
    }

    override fun close() {
        initialJob.cancel()
        collectJob.cancel()
        scope.launch {
            peripheral.disconnect()
        }
    }
}

/**
 * Standard Bluetooth SIG Battery Service (0x180F) and Battery Level characteristic (0x2A19).
 */
private val batteryLevelCharacteristic = characteristicOf(
    "0000180F-0000-1000-8000-00805f9b34fb",
    "00002a19-0000-1000-8000-00805f9b34fb"
)

private val chargeInfoCharacteristic = characteristicOf(
    "00000001-40fb-4be0-8c72-ab5e2125b7e6",
    "00000100-40fb-4be0-8c72-ab5e2125b7e6"
)

/**
 * single() throws unless the payload is exactly one byte; for example, a byte 0x64 gives 100.
 */
private fun ByteArray.asBatteryLevel() = single().toInt()
