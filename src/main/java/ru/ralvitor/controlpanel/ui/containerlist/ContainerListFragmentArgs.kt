/*
 * Converts the single required tokenSerial navigation argument between a typed object and either a
 * Bundle or a SavedStateHandle. Writers and readers use the same "tokenSerial" key, so renaming it
 * on one side breaks the other.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class ContainerListFragmentArgs(
    val tokenSerial: String
) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("tokenSerial", this.tokenSerial)
        return __result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result.set("tokenSerial", this.tokenSerial)
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ContainerListFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = ContainerListFragmentArgs::class.java.classLoader
            // A missing key and a present key holding null both throw IllegalArgumentException.
            // Callers must therefore always supply a non-null serial, and an empty string is
            // accepted.
            val __tokenSerial : String?
            if (bundle.containsKey("tokenSerial")) {
                __tokenSerial = bundle.getString("tokenSerial")
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null " +
                            "but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and " +
                        "does not have an android:defaultValue")
            }
            return ContainerListFragmentArgs(__tokenSerial)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ContainerListFragmentArgs {
            // The same rules apply as in fromBundle: a missing key or a null value throws
            // IllegalArgumentException.
            val __tokenSerial : String?
            if (savedStateHandle.contains("tokenSerial")) {
                __tokenSerial = savedStateHandle["tokenSerial"]
                if (__tokenSerial == null) {
                    throw IllegalArgumentException("Argument \"tokenSerial\" is marked as non-null " +
                            "but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tokenSerial\" is missing and " +
                        "does not have an android:defaultValue")
            }
            // The smart cast to String holds here because both null paths threw above.
            return ContainerListFragmentArgs(__tokenSerial)
        }
    }
}
