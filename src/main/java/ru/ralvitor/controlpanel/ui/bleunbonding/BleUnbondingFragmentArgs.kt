/*
 * Carries the screen's only required argument, a token serial string, under the key "tokenSerial",
 * and converts it to and from a Bundle or a SavedStateHandle. Both readers reject a missing key
 * and a stored null with IllegalArgumentException, so any instance they return holds a non-null
 * serial.
 */
package ru.ralvitor.controlpanel.ui.bleunbonding

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class BleUnbondingFragmentArgs(
    val tokenSerial: String,
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle = Bundle().apply {
        // The key must match the one read by fromBundle and fromSavedStateHandle, or reading the
        // arguments back fails as missing.
        putString("tokenSerial", this@BleUnbondingFragmentArgs.tokenSerial)
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle = SavedStateHandle().apply {
        set("tokenSerial", this@BleUnbondingFragmentArgs.tokenSerial)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BleUnbondingFragmentArgs {
            // Sets the bundle's class loader to this class's own before any value is read.
            bundle.classLoader = BleUnbondingFragmentArgs::class.java.classLoader
            val __tokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                __tokenSerial = bundle.getString("tokenSerial")
                // A key that is present but holds null is told apart from a missing key, and each
                // case fails with its own message.
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return BleUnbondingFragmentArgs(__tokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                BleUnbondingFragmentArgs {
            val __tokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                // The indexed get is generic, so its type comes from the declared String? of the
                // variable.
                __tokenSerial = savedStateHandle["tokenSerial"]
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return BleUnbondingFragmentArgs(__tokenSerial)
        }
    }
}
