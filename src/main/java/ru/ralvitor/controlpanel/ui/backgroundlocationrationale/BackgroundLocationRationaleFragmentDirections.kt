/*
 * Exposes this dialog's navigation targets, each a global action of the navigation graph, by
 * forwarding to NavGraphDirections unchanged.
 */
package ru.ralvitor.controlpanel.ui.backgroundlocationrationale

import androidx.navigation.NavDirections

import ru.ralvitor.NavGraphDirections

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class BackgroundLocationRationaleFragmentDirections private constructor() {
  companion object {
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
     * This is the only target that takes an argument, and controlId is passed through as given.
     */
    fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
