/*
 * Builds the navigation actions available from the container list screen. Only the certificate
 * action is defined here: it carries a ContainerInfo and uses its own action id. Every other
 * function returns the matching global action from NavGraphDirections, so those destinations
 * behave the same from any screen.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import ru.ralvitor.NavGraphDirections
import ru.ralvitor.R
import ru.ralvitor.controlpanel.containers.ContainerInfo

/**
 * The private constructor stops instances from being created; callers use only the companion
 * functions.
 */
class ContainerListFragmentDirections private constructor() {
    companion object {
        fun toCertificateFragment(containerInfo: ContainerInfo): NavDirections =
            ToCertificateFragment(containerInfo)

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
         * controlId is passed through unchanged, so the NFC dialog can report back to the
         * operation that opened it.
         */
        fun toDetectNfcDialogFragment(controlId: Int): NavDirections =
            NavGraphDirections.toDetectNfcDialogFragment(controlId)
    }

    /**
     * As a data class, two of these compare equal when their containerInfo values are equal.
     */
    private data class ToCertificateFragment(
        val containerInfo: ContainerInfo
    ) : NavDirections {
        override val actionId: Int = R.id.toCertificateFragment
        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The check runs on the declared ContainerInfo class, not on the runtime instance.
                // If the class implements both interfaces, Parcelable wins.
                if (Parcelable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
                    result.putParcelable("containerInfo", this.containerInfo as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
                    result.putSerializable("containerInfo", this.containerInfo as Serializable)
                } else {
                    // The failure comes only when arguments is read, such as during navigation,
                    // not when the direction is built.
                    throw UnsupportedOperationException(
                            ContainerInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }
    }
}
