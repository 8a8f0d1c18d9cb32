/*
 * Builds the NavDirections objects for this navigation graph's actions, each identified by a
 * resource id and obtained only through the companion object's factories. Most factories return an
 * ActionOnlyNavDirections, which carries an empty argument set. Only toDetectNfcDialogFragment
 * returns a direction that carries an argument: the integer controlId, packed into a Bundle.
 */
package ru.ralvitor

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

/**
 * The private constructor leaves the companion factories as the only way to obtain directions from
 * this class.
 */
public class NavGraphDirections private constructor() {
  /**
   * As a data class, two instances with the same controlId compare equal.
   */
  private data class ToDetectNfcDialogFragment(
    public val controlId: Int,
  ) : NavDirections {
    public override val actionId: Int = R.id.toDetectNfcDialogFragment

    /**
     * A new Bundle is built on every read, so changes a caller makes to a returned Bundle do not
     * affect later reads. The value is stored under the key controlId.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("controlId", this.controlId)
        return result
      }
  }

  public companion object {
    public fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toCommonBatteryOptimizationDialogFragment)

    public fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toCustomBatteryOptimizationDialogFragment)

    public fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toSystemBatteryOptimizationDialogFragment)

    public fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toSupportBatteryOptimizationDialogFragment)

    public fun toBluetoothRationaleDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toBluetoothRationaleDialogFragment)

    public fun toNotificationRationaleDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toNotificationRationaleDialogFragment)

    public fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        ToDetectNfcDialogFragment(controlId)

    public fun toBatteryOptimizationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toBatteryOptimizationDialogFragment)

    public fun toLocationRationaleDialogFragment1(): NavDirections =
        ActionOnlyNavDirections(R.id.toLocationRationaleDialogFragment1)

    public fun toBackgroundLocationRationaleDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toBackgroundLocationRationaleDialogFragment)

    public fun toBluetoothRationaleDialogFragment1(): NavDirections =
        ActionOnlyNavDirections(R.id.toBluetoothRationaleDialogFragment1)
  }
}
