/*
 * Lists the navigation actions reachable from this screen, each delegating to the action of the
 * same name in NavGraphDirections, so all destinations are graph-wide ones. The private
 * constructor leaves the companion functions as the only entry points.
 */
package ru.ralvitor.controlpanel.ui.changepin

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class ChangePinFragmentDirections private constructor() {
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
         * controlId is passed through unchanged to the NFC detection dialog action.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
