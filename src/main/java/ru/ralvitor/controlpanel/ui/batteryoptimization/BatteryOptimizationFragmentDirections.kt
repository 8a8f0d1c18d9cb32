/*
 * Groups the navigation actions reachable from the battery-optimization dialog. Each one forwards
 * to the global action of the same name in NavGraphDirections, and the private constructor leaves
 * the companion as the only entry point.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class BatteryOptimizationFragmentDirections private constructor() {
    companion object {
        fun toBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toBatteryOptimizationDialogFragment()

        fun toLocationRationaleDialogFragment1(): NavDirections =
            NavGraphDirections.toLocationRationaleDialogFragment1()

        fun toBackgroundLocationRationaleDialogFragment(): NavDirections =
            NavGraphDirections.toBackgroundLocationRationaleDialogFragment()

        fun toBluetoothRationaleDialogFragment1(): NavDirections =
            NavGraphDirections.toBluetoothRationaleDialogFragment1()

        /**
         * controlId is passed through unchanged as the action's argument.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
