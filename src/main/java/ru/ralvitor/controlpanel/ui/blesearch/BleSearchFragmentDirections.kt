/*
 * Provides this screen's navigation actions under its own name by passing each call straight to
 * the matching global action in NavGraphDirections. The functions keep no state and return exactly
 * what NavGraphDirections returns for them.
 */
package ru.ralvitor.controlpanel.ui.blesearch

import androidx.annotation.IdRes

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor stops the class from being created, so callers use only the companion
 * functions.
 */
class BleSearchFragmentDirections private constructor() {
    companion object {
        fun toCommonBatteryOptimizationDialogFragment() =
            NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

        fun toCustomBatteryOptimizationDialogFragment() =
            NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

        fun toSystemBatteryOptimizationDialogFragment() =
            NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

        fun toSupportBatteryOptimizationDialogFragment() =
            NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

        fun toLocationRationaleDialogFragment1() =
            NavGraphDirections.toLocationRationaleDialogFragment1()

        fun toBackgroundLocationRationaleDialogFragment() =
            NavGraphDirections.toBackgroundLocationRationaleDialogFragment()

        fun toBluetoothRationaleDialogFragment1() =
            NavGraphDirections.toBluetoothRationaleDialogFragment1()

        fun toNotificationRationaleDialogFragment() =
            NavGraphDirections.toNotificationRationaleDialogFragment()

        /**
         * The control id is passed on unchanged to the NFC detection dialog action.
         */
        fun toDetectNfcDialogFragment(@IdRes controlId: Int) =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
