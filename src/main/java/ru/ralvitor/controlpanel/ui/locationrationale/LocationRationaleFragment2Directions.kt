/*
 * Holds the same set of forwarding functions as LocationRationaleFragment1Directions, this time
 * for the second location rationale dialog. Every call delegates to the global action of the same
 * name in NavGraphDirections, so changing a target in the navigation graph changes it here too.
 * The returned NavDirections are meant to be passed to a NavController by the caller.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * Cannot be constructed, because it exists only to hold the companion functions.
 */
class LocationRationaleFragment2Directions private constructor() {
    companion object {
        fun toCommonBatteryOptimizationDialogFragment(): NavDirections {
            return NavGraphDirections.toCommonBatteryOptimizationDialogFragment()
        }

        fun toCustomBatteryOptimizationDialogFragment(): NavDirections {
            return NavGraphDirections.toCustomBatteryOptimizationDialogFragment()
        }

        fun toSystemBatteryOptimizationDialogFragment(): NavDirections {
            return NavGraphDirections.toSystemBatteryOptimizationDialogFragment()
        }

        fun toSupportBatteryOptimizationDialogFragment(): NavDirections {
            return NavGraphDirections.toSupportBatteryOptimizationDialogFragment()
        }

        fun toLocationRationaleDialogFragment1(): NavDirections {
            return NavGraphDirections.toLocationRationaleDialogFragment1()
        }

        fun toBackgroundLocationRationaleDialogFragment(): NavDirections {
            return NavGraphDirections.toBackgroundLocationRationaleDialogFragment()
        }

        fun toBluetoothRationaleDialogFragment1(): NavDirections {
            return NavGraphDirections.toBluetoothRationaleDialogFragment1()
        }

        fun toNotificationRationaleDialogFragment(): NavDirections {
            return NavGraphDirections.toNotificationRationaleDialogFragment()
        }

        /**
         * Forwards controlId as the NFC dialog's single argument, without any check or conversion.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections {
            return NavGraphDirections.toDetectNfcDialogFragment(controlId)
        }
    }
}
