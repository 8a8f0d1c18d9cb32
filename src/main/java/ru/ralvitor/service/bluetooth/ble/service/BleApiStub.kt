package ru.ralvitor.service.bluetooth.ble.service

import ru.ralvitor.bleapi.BleBatteryDataParcelable

/**
 * Creates [BleBatteryDataParcelable] instance with specified values.
 */
internal fun BleBatteryDataParcelable(
    serial: String,
    level: Int,
    chargeInfo: Int
): BleBatteryDataParcelable =
    BleBatteryDataParcelable().also { instance ->
        instance.tokenSerial = serial
        // Values are stored as given, with no range check on level or chargeInfo.
        instance.batteryLevel = level
        instance.chargeInfo = chargeInfo
    }
