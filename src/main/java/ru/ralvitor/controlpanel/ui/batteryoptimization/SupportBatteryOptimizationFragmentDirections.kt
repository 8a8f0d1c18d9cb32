/*
 * Navigation actions reachable from the support battery optimization dialog. Each function
 * forwards to the global action of the same name in NavGraphDirections, so the destinations are
 * defined once in the graph. The set of actions is the same as in the custom dialog's directions
 * class.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class SupportBatteryOptimizationFragmentDirections private constructor() {
    companion object {
        fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toCommonBatteryOptimizationDialogFragment()
        fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toCustomBatteryOptimizationDialogFragment()
        fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toSystemBatteryOptimizationDialogFragment()
        fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toSupportBatteryOptimizationDialogFragment()
        fun toBluetoothRationaleDialogFragment(): NavDirections =
            NavGraphDirections.toBluetoothRationaleDialogFragment()
        fun toNotificationRationaleDialogFragment(): NavDirections =
            NavGraphDirections.toNotificationRationaleDialogFragment()
        /**
         * controlId is forwarded as is to the NFC detection destination.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
