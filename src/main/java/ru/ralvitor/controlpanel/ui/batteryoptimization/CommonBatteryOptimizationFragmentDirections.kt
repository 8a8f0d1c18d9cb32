/*
 * Exposes the navigation graph's dialog actions as NavDirections through a class that cannot be
 * instantiated. Each function forwards to the matching NavGraphDirections action.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class CommonBatteryOptimizationFragmentDirections private constructor() {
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
         * This is the only action with an argument; controlId is forwarded to the destination
         * unchanged.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
