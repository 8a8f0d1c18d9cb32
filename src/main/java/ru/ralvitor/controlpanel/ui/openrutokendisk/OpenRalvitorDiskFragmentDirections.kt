/*
 * Exposes the navigation actions available from the open-disk screen, and each one delegates
 * unchanged to the same-named global action on NavGraphDirections, so callers on this screen reach
 * graph-wide routes through one local entry point.
 */
package ru.ralvitor.controlpanel.ui.openrutokendisk

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class OpenRalvitorDiskFragmentDirections private constructor() {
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
         * controlId is passed straight through, and this is the only action here that takes an
         * argument.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
