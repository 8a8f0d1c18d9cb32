/*
 * Supplies the navigation actions used from the detect-NFC screen, each one forwarded unchanged to
 * the same-named factory on NavGraphDirections, so these actions come from the graph-wide
 * definitions.
 */
package ru.ralvitor.controlpanel.ui.detectnfc

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor means no instance is ever made; only the companion functions are used.
 */
class DetectNfcFragmentDirections private constructor() {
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
         * The only action here that takes a value; controlId is passed on unchanged.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
