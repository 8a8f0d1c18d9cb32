/*
 * Lists the navigation targets reachable from the first location rationale dialog by forwarding to
 * the graph-wide actions in NavGraphDirections. These cover the battery optimization, location,
 * background location, Bluetooth, notification and NFC detection dialogs. Each function returns
 * the NavDirections built by the matching global action and adds nothing of its own.
 */
package ru.ralvitor.controlpanel.ui.locationrationale

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor means the class is never instantiated, so callers go through the
 * companion functions.
 */
class LocationRationaleFragment1Directions private constructor() {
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
         * This is the only target that takes an argument. controlId is passed through unchanged,
         * so the NFC dialog receives exactly the caller's value.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections {
            return NavGraphDirections.toDetectNfcDialogFragment(controlId)
        }
    }
}
