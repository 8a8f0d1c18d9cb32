/*
 * Supplies NavDirections for leaving the open-source libraries screen. There are no local actions,
 * and every function delegates unchanged to NavGraphDirections so the graph-wide dialogs stay
 * reachable from here.
 */
package ru.ralvitor.controlpanel.ui.about

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

class OpenSourceLibrariesFragmentDirections private constructor() {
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
     * controlId is passed straight through as the dialog's argument, with no checks made here.
     */
    fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
