/*
 * Holds the one required argument, the token serial string, and moves it to and from a Bundle or a
 * SavedStateHandle under the key "tokenSerial". Both readers throw IllegalArgumentException on a
 * missing key or a null value, so every instance they build has a non-null serial.
 */
package ru.ralvitor.controlpanel.ui.unblockpin

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class UnblockPinFragmentArgs(
  val tokenSerial: String
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("tokenSerial", this.tokenSerial)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UnblockPinFragmentArgs {
            // Sets the class loader before any value is read from the bundle.
            bundle.setClassLoader(UnblockPinFragmentArgs::class.java.classLoader)
            val __tokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                __tokenSerial = bundle.getString("tokenSerial")
                // A key that is present but holds null gets its own message, separate from the
                // missing-key case below.
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            // Round trip: fromBundle(args.toBundle()) equals args, because data class equality
            // compares tokenSerial.
            return UnblockPinFragmentArgs(__tokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): UnblockPinFragmentArgs {
            val __tokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                __tokenSerial = savedStateHandle["tokenSerial"]
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return UnblockPinFragmentArgs(__tokenSerial)
        }
    }
}
