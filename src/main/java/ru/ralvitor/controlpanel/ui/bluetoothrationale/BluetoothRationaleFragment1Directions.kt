/*
 * Lists the global navigation actions that can be reached from BluetoothRationaleFragment1. Each
 * function forwards to the matching NavGraphDirections call and returns its NavDirections as is,
 * ready to pass to a NavController. The functions do not depend on this fragment's state.
 */
package ru.ralvitor.controlpanel.ui.bluetoothrationale

import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections

/**
 * The constructor is private, so no instance can be made and only the companion functions are
 * used.
 */
public class BluetoothRationaleFragment1Directions private constructor() {
  public companion object {
    public fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

    public fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

    public fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

    public fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

    public fun toLocationRationaleDialogFragment1(): NavDirections =
        NavGraphDirections.toLocationRationaleDialogFragment1()

    public fun toBackgroundLocationRationaleDialogFragment(): NavDirections =
        NavGraphDirections.toBackgroundLocationRationaleDialogFragment()

    public fun toBluetoothRationaleDialogFragment1(): NavDirections =
        NavGraphDirections.toBluetoothRationaleDialogFragment1()

    public fun toNotificationRationaleDialogFragment(): NavDirections =
        NavGraphDirections.toNotificationRationaleDialogFragment()

    /**
     * This is the only action here that takes an argument. controlId is passed through unchanged,
     * with no check.
     */
    public fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
