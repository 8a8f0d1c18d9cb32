/*
 * Picks a battery drawable for a token and turns a measured voltage into a charge percentage. The
 * percentage comes from a linear table of 101 thresholds, 3500 plus 8 per step, so index 50 holds
 * 3900. A voltage above the table's top value, 4300, gives PERCENTS_CHARGING.
 */
package ru.ralvitor.controlpanel.token

import ru.ralvitor.R

object TokenBattery {
    const val PERCENTS_CHARGING = 101
    const val PERCENTS_FULL = 100
    private const val CLASSIC_MIN_VOLTAGE_ON_BATTERY = 3500
    private const val CLASSIC_MAX_VOLTAGE_ON_BATTERY = 4300
    private const val CLASSIC_VOLTAGE_PER_PERCENT = 8

    private val classicBatteryVoltages =
        IntArray(PERCENTS_CHARGING) { it * CLASSIC_VOLTAGE_PER_PERCENT + CLASSIC_MIN_VOLTAGE_ON_BATTERY }

    @JvmStatic
    fun getImage(percentage: Int, isCharging: Boolean): Int {
        return when {
            isCharging -> R.drawable.battery_charge
            // The percentage is bucketed by its upper bound, so 16 shows one section. Anything
            // above 100 falls to the charging image.
            percentage <= 15 -> R.drawable.battery_empty
            percentage <= 25 -> R.drawable.battery_1_sec
            percentage <= 50 -> R.drawable.battery_2_sec
            percentage <= 75 -> R.drawable.battery_3_sec
            percentage <= 100 -> R.drawable.battery_4_sec
            else -> R.drawable.battery_charge
        }
    }

    @JvmStatic
    fun getPercentageByVoltage(voltage: Int): Int {
        // Index i is returned for the first pair where the voltage is at or below the upper
        // threshold. For example, 3510 misses [3500, 3508] but fits [3508, 3516], so it returns 1,
        // and anything under 3500 returns 0.
        for (i in 0 until classicBatteryVoltages.indices.last) {
            val firstVoltage = classicBatteryVoltages[i]
            val secondVoltage = classicBatteryVoltages[i + 1]
            if (voltage < firstVoltage || voltage in firstVoltage..secondVoltage) {
                return i
            }
        }
        return PERCENTS_CHARGING
    }
}
