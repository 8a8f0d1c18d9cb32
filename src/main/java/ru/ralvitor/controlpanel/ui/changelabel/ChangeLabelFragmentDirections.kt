/*
 * Lists the navigation actions available from the change-label screen, each delegating to the
 * matching global action in NavGraphDirections. Callers use only the companion functions; the
 * private constructor means the class is never instantiated.
 */
package ru.ralvitor.controlpanel.ui.changelabel

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class ChangeLabelFragmentDirections private constructor() {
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
         * controlId is passed through unchanged to the detect-NFC dialog action.
         */
        fun toDetectNfcDialogFragment(

            controlId: Int

        ): NavDirections = NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
