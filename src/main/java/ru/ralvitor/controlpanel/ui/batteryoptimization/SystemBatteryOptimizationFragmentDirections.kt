/*
 * Navigation actions available from the system battery optimization dialog. Each function forwards
 * to the NavGraphDirections global action of the same name, so this dialog can open the other
 * battery optimization dialogs, the permission rationale dialogs and the NFC detection dialog. The
 * private constructor leaves the companion functions as the only entry points.
 */
package ru.ralvitor.controlpanel.ui.batteryoptimization

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class SystemBatteryOptimizationFragmentDirections private constructor() {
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
     * controlId is passed unchanged as the argument of the NFC detection destination.
     */
    fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
