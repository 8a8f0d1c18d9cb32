/*
 * Bridges one Bluetooth device's battery monitor to listeners and to a low-battery notification.
 * On construction it launches a coroutine that reads the current level once and posts a
 * notification if that level is low. Only after that does it register itself with the monitor, so
 * change callbacks start whether the read succeeded or failed. Level and charge-state updates
 * arrive separately and are merged in two caches. Listeners and the notification logic run only
 * once both caches hold a value.
 */
package ru.ralvitor.service.bluetooth.ble.battery

import android.bluetooth.BluetoothDevice

import java.io.Closeable
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.ralvitor.bleapi.BleBatteryData
import ru.ralvitor.bleapi.ChargeInfo
import ru.ralvitor.shared.utility.Logger

private const val MAX_LOW_BATTERY_LEVEL = 20

/**
 * The check is inclusive, so 20 counts as low and 21 does not.
 */
private fun Int.isLow(): Boolean {
    return this <= MAX_LOW_BATTERY_LEVEL
}

// Levels at which a low battery notification is shown even if none is active yet
private fun Int.isLowBoundary(): Boolean {
    return this == 20 || this == 10 || this == 5
}

class BatteryMediator(
    private val scope: CoroutineScope,
    val serial: String,
    val bluetoothDevice: BluetoothDevice,
    private val lowBatteryNotifier: LowBatteryNotifier,
) : BatteryMonitor.Listener, Closeable {
    private var batteryLevelCache: Int? = null
    private var chargeInfoCache: ChargeInfo? = null

    private val listeners = CopyOnWriteArraySet<Listener>()
    private val batteryMonitor = BatteryMonitor(scope, bluetoothDevice)

    interface Listener {
        fun onBatteryDataChanged(batteryMediator: BatteryMediator, data: BleBatteryData)
    }

    /**
     * Runs as soon as the object is constructed; if the read throws, the error is logged and the
     * listener is still added.
     */
    private val getCurrentBatteryLevelJob: Job = scope.launch {
        try {
            val batteryLevel = batteryMonitor.getBatteryLevel()
            if (batteryLevel.isLow()) {
                notifyLowBattery(batteryLevel)
            }
        } catch (e: Exception) {
            Logger.w(
                BatteryMediator::class.qualifiedName, e
            ) {
                "Cannot get current battery level of device $bluetoothDevice"
            }
        }
        batteryMonitor.addListener(this@BatteryMediator)
    }

    private fun notifyLowBattery(batteryLevel: Int) {
        // The serial's hash code is the notification id, so every show, update and cancel for this
        // device targets the same notification.
        lowBatteryNotifier.notify(serial.hashCode(), serial, batteryLevel)
    }

    override fun onBatteryLevelChanged(level: Int) {
        processBatteryDataChange(newLevel = level)
    }

    override fun onChargeInfoChanged(info: ChargeInfo) {
        processBatteryDataChange(newChargeInfo = info)
    }

    fun addListener(listener: Listener) {
        listeners += listener
    }

    /**
     * Reads fresh values on each call; the caches are filled only while empty, so a later
     * single-field callback can be combined at once instead of waiting for the other field.
     */
    suspend fun getBatteryData(): BleBatteryData {
        val batteryLevel = batteryMonitor.getBatteryLevel()
        if (batteryLevelCache == null) {
            batteryLevelCache = batteryLevel
        }
        val chargeInfo = batteryMonitor.getChargeInfo()
        if (chargeInfoCache == null) {
            chargeInfoCache = chargeInfo
        }
        return BleBatteryData(batteryLevel, chargeInfo)
    }

    override fun close() {
        getCurrentBatteryLevelJob.cancel()
        batteryMonitor.close()
        lowBatteryNotifier.cancelNotification(serial.hashCode())
    }

    private fun processBatteryDataChange(
        newLevel: Int? = null,
        newChargeInfo: ChargeInfo? = null
    ) {
        Logger.d(
            BatteryMediator::class.qualifiedName,
        ) { "processBatteryDataChange $newLevel, $newChargeInfo" }

        // Each callback carries only one field, and the other is taken from the cache, so a null
        // argument never clears a cached value.
        newLevel?.let { batteryLevelCache = newLevel }
        newChargeInfo?.let { chargeInfoCache = newChargeInfo }

        val batteryLevel = batteryLevelCache
        val chargeInfo = chargeInfoCache
        if (batteryLevel != null && chargeInfo != null) {
            val bleBatteryData = BleBatteryData(batteryLevel, chargeInfo)
            Logger.d(BatteryMediator::class.qualifiedName) {
                "notify onBleBatteryDataChanged() with $bleBatteryData"
            }

            manageNotification(bleBatteryData)

            for (listener in listeners) {
                listener.onBatteryDataChanged(this, bleBatteryData)
            }
        }
    }

    /**
     * For example, when not charging with no active notification, a level of 15 is low but not a
     * boundary, so nothing is shown. At 10 a notification is shown and then updated at 9, 8 and
     * lower. While charging, no notification is created; an existing one is updated while the
     * level is low and cancelled above 20.
     */
    private fun manageNotification(bleBatteryData: BleBatteryData) {
        val isNotificationActive = lowBatteryNotifier.isNotificationActive(serial.hashCode())
        if (bleBatteryData.chargeInfo.isCharging) {
            if (isNotificationActive) {
                if (bleBatteryData.level.isLow()) {
                    notifyLowBattery(bleBatteryData.level)
                } else {
                    lowBatteryNotifier.cancelNotification(serial.hashCode())
                }
            }
        } else {
            if (bleBatteryData.level.isLow()) {
                if (bleBatteryData.level.isLowBoundary()) {
                    notifyLowBattery(bleBatteryData.level)
                } else if (isNotificationActive) {
                    notifyLowBattery(bleBatteryData.level)
                }
            } else {
                // When not charging and above 20, cancel is called whether or not a notification
                // is active.
                lowBatteryNotifier.cancelNotification(serial.hashCode())
            }
        }
    }
}
