/*
 * Builds the navigation actions that lead away from the token list screen and exposes them through
 * static-style factory functions on the companion object. The five token-specific actions are
 * private data classes that pair a fixed action id with a token serial, and they put that serial
 * into a fresh Bundle under the key "tokenSerial". Actions without arguments are wrapped in
 * ActionOnlyNavDirections. The remaining actions are passed on to NavGraphDirections, so callers
 * can reach every action from this one type.
 */
package ru.ralvitor.controlpanel.ui.tokenlist

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ru.ralvitor.NavGraphDirections
import ru.ralvitor.R

/**
 * The private constructor stops anyone creating an instance, so all access goes through the
 * companion functions.
 */
public class TokenListFragmentDirections private constructor() {
  /**
   * As a data class, two instances are equal when their tokenSerial values match, and the action
   * id is the same for every instance.
   */
  private data class ToContainerListFragment(
    public val tokenSerial: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.toContainerListFragment

    public override val arguments: Bundle
      get() {
        // A new Bundle is built on each read of arguments, so a caller that changes the returned
        // Bundle does not affect later reads.
        val result = Bundle()
        // Each of the five token actions stores the serial under this same literal key.
        result.putString("tokenSerial", this.tokenSerial)
        return result
      }
  }

  private data class ToOpenRalvitorDiskFragment(
    public val tokenSerial: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.toOpenRalvitorDiskFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
      }
  }

  private data class ToUnblockPinFragment(
    public val tokenSerial: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.toUnblockPinFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
      }
  }

  private data class ToChangePinFragment(
    public val tokenSerial: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.toChangePinFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
      }
  }

  private data class ToChangeLabelFragment(
    public val tokenSerial: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.toChangeLabelFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
      }
  }

  public companion object {
    /**
     * The return type is NavDirections, so the private class never leaks to callers, and only this
     * function can create it.
     */
    public fun toContainerListFragment(tokenSerial: String): NavDirections =
        ToContainerListFragment(tokenSerial)

    public fun toOpenRalvitorDiskFragment(tokenSerial: String): NavDirections =
        ToOpenRalvitorDiskFragment(tokenSerial)

    public fun toUnblockPinFragment(tokenSerial: String): NavDirections =
        ToUnblockPinFragment(tokenSerial)

    public fun toChangePinFragment(tokenSerial: String): NavDirections =
        ToChangePinFragment(tokenSerial)

    public fun toChangeLabelFragment(tokenSerial: String): NavDirections =
        ToChangeLabelFragment(tokenSerial)

    /**
     * ActionOnlyNavDirections carries just the action id, with an empty arguments Bundle.
     */
    public fun toAboutFragment(): NavDirections = ActionOnlyNavDirections(R.id.toAboutFragment)

    public fun toBleSearchFragment(): NavDirections = ActionOnlyNavDirections(R.id.toBleSearchFragment)

    public fun toLocationRationaleDialogFragment2(): NavDirections =
        ActionOnlyNavDirections(R.id.toLocationRationaleDialogFragment2)

    public fun toBluetoothRationaleDialogFragment2(): NavDirections =
        ActionOnlyNavDirections(R.id.toBluetoothRationaleDialogFragment2)

    public fun toLocationServiceExplanationDialogFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toLocationServiceExplanationDialogFragment)

    /**
     * These functions pass the call straight to NavGraphDirections, so the action id and arguments
     * come from there and not from this file.
     */
    public fun toCommonBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toCommonBatteryOptimizationDialogFragment()

    public fun toCustomBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toCustomBatteryOptimizationDialogFragment()

    public fun toSystemBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toSystemBatteryOptimizationDialogFragment()

    public fun toSupportBatteryOptimizationDialogFragment(): NavDirections =
        NavGraphDirections.toSupportBatteryOptimizationDialogFragment()

    public fun toBluetoothRationaleDialogFragment(): NavDirections =
        NavGraphDirections.toBluetoothRationaleDialogFragment()

    public fun toNotificationRationaleDialogFragment(): NavDirections =
        NavGraphDirections.toNotificationRationaleDialogFragment()

    /**
     * The controlId is passed through unchanged to the graph-level action.
     */
    public fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
        NavGraphDirections.toDetectNfcDialogFragment(controlId)
  }
}
