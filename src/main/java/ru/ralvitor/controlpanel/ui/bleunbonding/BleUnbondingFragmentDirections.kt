/*
 * Gives this screen its navigation actions by handing each one to the matching global action in
 * NavGraphDirections. The screen can open battery optimization, permission rationale and NFC
 * detection dialogs without defining its own actions.
 */
package ru.ralvitor.controlpanel.ui.bleunbonding

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only way in.
 */
class BleUnbondingFragmentDirections private constructor() {
    companion object {
        /**
         * Each function returns the global direction unchanged, so a change to a destination only
         * has to be made in the navigation graph.
         */
        fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

        fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

        fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

        fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
            NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

        fun toLocationRationaleDialogFragment1(): NavDirections =
            NavGraphDirections.toLocationRationaleDialogFragment1()

        fun toBackgroundLocationRationaleDialogFragment(): NavDirections =
            NavGraphDirections.toBackgroundLocationRationaleDialogFragment()

        fun toBluetoothRationaleDialogFragment1(): NavDirections =
            NavGraphDirections.toBluetoothRationaleDialogFragment1()

        fun toNotificationRationaleDialogFragment(): NavDirections =
            NavGraphDirections.toNotificationRationaleDialogFragment()

        /**
         * controlId is passed through unchanged to the NFC dialog's direction.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
