/*
 * Holds the single required argument tokenSerial and moves it to and from a Bundle or a
 * SavedStateHandle under the key "tokenSerial". Both read paths throw IllegalArgumentException for
 * a missing key and for a null value, so every instance they build has a non-null serial.
 */
package ru.ralvitor.controlpanel.ui.changepin

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ChangePinFragmentArgs(val tokenSerial: String) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("tokenSerial", this.tokenSerial)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["tokenSerial"] = this.tokenSerial
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChangePinFragmentArgs {
            // Sets the class loader before any read, so the bundle unparcels with this app's
            // classes.
            bundle.classLoader = ChangePinFragmentArgs::class.java.classLoader
            val __tokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                // A key present with a null value is reported separately from an absent key, each
                // with its own message.
                __tokenSerial = bundle.getString("tokenSerial")
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return ChangePinFragmentArgs(__tokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ChangePinFragmentArgs {
            val __tokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                // Same checks as fromBundle; this path sets no class loader.
                __tokenSerial = savedStateHandle["tokenSerial"]
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return ChangePinFragmentArgs(__tokenSerial)
        }
    }
}
