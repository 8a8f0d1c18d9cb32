/*
 * Lists the navigation actions available from this screen. Each action forwards to the function of
 * the same name on NavGraphDirections. The private constructor leaves only the companion functions
 * usable.
 */
package ru.ralvitor.controlpanel.ui.unblockpin

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class UnblockPinFragmentDirections private constructor() {
    companion object {
        public fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
                NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

        public fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
                NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

        public fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
                NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

        public fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
                NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

        public fun toBluetoothRationaleDialogFragment(): NavDirections =
                NavGraphDirections.toBluetoothRationaleDialogFragment()

        public fun toNotificationRationaleDialogFragment(): NavDirections =
                NavGraphDirections.toNotificationRationaleDialogFragment()

        /**
         * controlId is passed on unchanged to the detect-NFC destination; it is the only action
         * here that takes a parameter.
         */
        public fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
                NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
