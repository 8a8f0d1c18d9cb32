package ru.ralvitor.bleapi

import ru.ralvitor.shared.utility.Logger

/**
 * Charging state of the battery.
 */
enum class ChargeInfo(val value: Int) {
    Unexpected(-1),
    NoCableNotCharging(0),
    CableNotCharging(1),
    /**
     * Values 2 and 4 have no constant and resolve to Unexpected.
     */
    CableCharging(3),
    CableNotChargingFullyCharged(5);

    val isCharging get() = this == CableCharging

    companion object {
        /**
         * Convert integer value to [ChargeInfo]
         * @param value Integer value.
         * @return Corresponding [ChargeInfo] value. If value can not be converted, returns [Unexpected].
         */
        fun fromValue(value: Int): ChargeInfo {
            values().forEach { if (it.value == value) return it }
            Logger.w(ChargeInfo.Companion::class.qualifiedName) {
                "Unexpected charge info value $value"
            }
            return Unexpected
        }

        /**
         * Convert a two-byte array to [ChargeInfo]; the second byte holds the value.
         */
        fun parse(info: ByteArray): ChargeInfo {
            // Any other size throws IllegalStateException, and the first byte is never read.
            check(info.size == 2) { "Invalid ChargeInfo byte array size" }
            // The byte is sign-extended, so 0x83 becomes -125, which matches nothing and yields
            // Unexpected.
            return fromValue(info[1].toInt())
        }
    }
}
