/*
 * Holds the single required screen argument, a ContainerInfo, and converts it to and from a Bundle
 * or a SavedStateHandle under the key "containerInfo". The write methods store it as Parcelable if
 * the class implements that interface, otherwise as Serializable. The read methods give back the
 * same object under the same key. All four methods check the class's interfaces at runtime and
 * throw UnsupportedOperationException when it implements neither. The read methods also reject a
 * missing key or a null value with IllegalArgumentException.
 */
package ru.ralvitor.controlpanel.ui.certificate

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import java.io.Serializable

import ru.ralvitor.controlpanel.containers.ContainerInfo

data class CertificateFragmentArgs(
    val containerInfo: ContainerInfo
) : NavArgs {
    /**
     * Builds the Bundle form used as the fragment's arguments when navigating to this screen.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a class that implements both interfaces is always stored
        // as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
            result.putParcelable("containerInfo", this.containerInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
            result.putSerializable("containerInfo", this.containerInfo as Serializable)
        } else {
            throw UnsupportedOperationException(ContainerInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    /**
     * Same branching as toBundle, but it writes into a SavedStateHandle, for example for ViewModel
     * tests.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
            result.set("containerInfo", this.containerInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
            result.set("containerInfo", this.containerInfo as Serializable)
        } else {
            throw UnsupportedOperationException(ContainerInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CertificateFragmentArgs {
            // Sets the class loader so that unparceling can resolve ContainerInfo, which belongs
            // to the app rather than the framework.
            bundle.classLoader = CertificateFragmentArgs::class.java.classLoader
            val __containerInfo : ContainerInfo?
            if (bundle.containsKey("containerInfo")) {
                if (Parcelable::class.java.isAssignableFrom(ContainerInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
                    // bundle.get returns an untyped value. The nullable cast lets a stored null
                    // reach the explicit check below instead of failing here.
                    __containerInfo = bundle.get("containerInfo") as ContainerInfo?
                } else {
                    throw UnsupportedOperationException(ContainerInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // The argument is non-null in the data class, so a null value is turned into a
                // clear error rather than a later crash.
                if (__containerInfo == null) {
                    throw IllegalArgumentException("Argument \"containerInfo\" is marked as " +
                            "non-null but was passed a null value.")
                }
            } else {
                // The argument has no default, so a missing key is always an error.
                throw IllegalArgumentException("Required argument \"containerInfo\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return CertificateFragmentArgs(__containerInfo)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CertificateFragmentArgs {
            // Same validation as fromBundle. No class loader step is done because SavedStateHandle
            // holds the objects directly.
            val __containerInfo : ContainerInfo?
            if (savedStateHandle.contains("containerInfo")) {
                if (Parcelable::class.java.isAssignableFrom(ContainerInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(ContainerInfo::class.java)) {
                    __containerInfo = savedStateHandle.get<ContainerInfo?>("containerInfo")
                } else {
                    throw UnsupportedOperationException(ContainerInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__containerInfo == null) {
                    throw IllegalArgumentException("Argument \"containerInfo\" is marked as " +
                            "non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"containerInfo\" is missing " +
                        "and does not have an android:defaultValue")
            }
            return CertificateFragmentArgs(__containerInfo)
        }
    }
}
