/*
 * Carries the single required navigation argument, the token serial, and converts it to and from a
 * Bundle or a SavedStateHandle under the key "tokenSerial". Both readers throw
 * IllegalArgumentException when the key is absent or holds null, so every instance they build has
 * a non-null serial.
 */
package ru.ralvitor.controlpanel.ui.changelabel

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ChangeLabelFragmentArgs(
    val tokenSerial: String,
) : NavArgs {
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
        fun fromBundle(bundle: Bundle): ChangeLabelFragmentArgs {
            // Values unparceled from the bundle are resolved with this class's loader.
            bundle.classLoader = ChangeLabelFragmentArgs::class.java.classLoader
            val __tokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                __tokenSerial = bundle.getString("tokenSerial")
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return ChangeLabelFragmentArgs(__tokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                ChangeLabelFragmentArgs {
            val __tokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                // The value is read as a nullable String and checked below before the constructor
                // gets it.
                __tokenSerial = savedStateHandle["tokenSerial"]
                if (__tokenSerial == null) {
                    throw IllegalArgumentException(
                            "Argument \"tokenSerial\" is marked as non-null but was passed a null value"
                    )
                }
            } else {
                throw IllegalArgumentException(
                        "Required argument \"tokenSerial\" is missing and does not have an android:defaultValue"
                )
            }
            return ChangeLabelFragmentArgs(__tokenSerial)
        }
    }
}
