/*
 * Carries the single required tokenSerial navigation argument for the open-disk screen and
 * converts it to and from a Bundle or a SavedStateHandle under the same "tokenSerial" key. The two
 * factory methods mirror each other: each rejects a missing key and a null value with
 * IllegalArgumentException, so an instance built through them always holds a non-null serial.
 */
package ru.ralvitor.controlpanel.ui.openrutokendisk

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class OpenRalvitorDiskFragmentArgs(
    val tokenSerial: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The key must match the one read in fromBundle and fromSavedStateHandle; renaming it on
        // one side only makes those readers throw.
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
        fun fromBundle(bundle: Bundle): OpenRalvitorDiskFragmentArgs {
            bundle.classLoader = OpenRalvitorDiskFragmentArgs::class.java.classLoader
            val tmpTokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                tmpTokenSerial = bundle.getString("tokenSerial")
                // A key that is present but mapped to null is treated like a missing key: both
                // cases throw instead of falling back to a default.
                if (tmpTokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value.")
                }
            } else {
              throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return OpenRalvitorDiskFragmentArgs(tokenSerial = tmpTokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                OpenRalvitorDiskFragmentArgs {
            val tmpTokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                tmpTokenSerial = savedStateHandle["tokenSerial"]
                if (tmpTokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null but was passed a null value")
                }
            } else {
              throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and does not have an android:defaultValue")
            }
            return OpenRalvitorDiskFragmentArgs(tokenSerial = tmpTokenSerial)
        }
    }
}
