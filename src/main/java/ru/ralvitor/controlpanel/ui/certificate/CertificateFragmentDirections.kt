/*
 * Lists the navigation actions that can start from the certificate screen. Each action delegates
 * to the matching action in NavGraphDirections, so they are graph-wide actions rather than ones
 * defined for this screen.
 */
package ru.ralvitor.controlpanel.ui.certificate

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor means the class is only used through its companion functions.
 */
public class CertificateFragmentDirections private constructor() {
    public companion object {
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
         * Passes controlId through unchanged, so the NFC dialog receives the id of the control it
         * was opened for.
         */
        public fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
