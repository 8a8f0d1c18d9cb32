package ru.ralvitor.bleapi

/**
 * Battery data
 * @property level battery level
 * @property chargeInfo charging information
 * @see ChargeInfo
 */
data class BleBatteryData(
    val level: Int,
    val chargeInfo: ChargeInfo
) {
    companion object {
        /**
         * An unknown chargeInfo integer becomes Unexpected instead of throwing.
         */
        fun from(data: BleBatteryDataParcelable): BleBatteryData {
            return BleBatteryData(data.batteryLevel, ChargeInfo.fromValue(data.chargeInfo))
        }
    }
}
