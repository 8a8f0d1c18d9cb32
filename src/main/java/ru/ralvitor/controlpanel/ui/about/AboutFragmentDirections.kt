/*
 * Supplies NavDirections for leaving the about screen. One action leads to the open-source
 * libraries screen, and the rest delegate unchanged to the graph-wide NavGraphDirections so the
 * shared dialogs can also be opened from here.
 */
package ru.ralvitor.controlpanel.ui.about

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections
import ru.ralvitor.R

class AboutFragmentDirections private constructor() {
  companion object {
    /**
     * ActionOnlyNavDirections carries only the action id and no arguments, so that id must be an
     * action reachable from this destination in the nav graph.
     */
    fun toOpenSourceLibrariesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toOpenSourceLibrariesFragment)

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

    fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
