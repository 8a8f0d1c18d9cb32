/*
 * Gives the notification rationale screen its navigation targets by forwarding each call to the
 * matching global action of the navigation graph. This lets the screen open the four battery
 * optimization dialogs, the Bluetooth or notification rationale, or NFC detection.
 */
package ru.ralvitor.controlpanel.ui.notificationrationale

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

/**
 * The private constructor allows no instances, so only the companion functions can be used.
 */
class NotificationRationaleFragmentDirections private constructor() {
    companion object {
        fun toCommonBatteryOptimizationDialogFragment():
                NavDirections = NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

        fun toCustomBatteryOptimizationDialogFragment():
                NavDirections = NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

        fun toSystemBatteryOptimizationDialogFragment():
                NavDirections = NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

        fun toSupportBatteryOptimizationDialogFragment():
                NavDirections = NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

        fun toBluetoothRationaleDialogFragment():
                NavDirections = NavGraphDirections.toBluetoothRationaleDialogFragment()

        fun toNotificationRationaleDialogFragment():
                NavDirections = NavGraphDirections.toNotificationRationaleDialogFragment()

        /**
         * The control id is passed unchanged as the action's argument.
         */
        fun toDetectNfcDialogFragment(controlId: Int):
                NavDirections = NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }
}
