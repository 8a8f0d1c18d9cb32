/*
 * Holds the dialog's single required integer argument controlId and converts it to and from a
 * Bundle and a SavedStateHandle, always under the key "controlId". There is no default value, so
 * both readers throw IllegalArgumentException when the key is absent.
 */
package ru.ralvitor.controlpanel.ui.detectnfc

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DetectNfcFragmentArgs(
    val controlId: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("controlId", this.controlId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("controlId", this.controlId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetectNfcFragmentArgs {
            bundle.setClassLoader(DetectNfcFragmentArgs::class.java.classLoader)
            val __controlId : Int
            if (bundle.containsKey("controlId")) {
                // The key was checked above, so this is the stored value and not getInt's fallback
                // of 0.
                __controlId = bundle.getInt("controlId")
            } else {
                throw IllegalArgumentException("Required argument \"controlId\" is missing and does not have an android:defaultValue")
            }
            return DetectNfcFragmentArgs(__controlId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DetectNfcFragmentArgs {
            val __controlId : Int?
            if (savedStateHandle.contains("controlId")) {
                // The handle's lookup returns a nullable value, so a key that is present but holds
                // null is rejected as well.
                __controlId = savedStateHandle["controlId"]
                if (__controlId == null) {
                    throw IllegalArgumentException("Argument \"controlId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"controlId\" is missing and does not have an android:defaultValue")
            }
            return DetectNfcFragmentArgs(__controlId)
        }
    }
}
