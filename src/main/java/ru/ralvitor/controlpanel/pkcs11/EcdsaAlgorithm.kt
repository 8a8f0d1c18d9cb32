/*
 * EcdsaAlgorithm is a single shared object that writes one int when parcelled; unparcelling reads
 * that int and returns the same object, so reference equality holds after a round trip.
 */
package ru.ralvitor.controlpanel.pkcs11

import android.os.Parcel
import android.os.Parcelable

object EcdsaAlgorithm : Algorithm() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField val CREATOR: Parcelable.Creator<EcdsaAlgorithm> =
            object : Parcelable.Creator<EcdsaAlgorithm> {
                override fun createFromParcel(inParcel: Parcel) = EcdsaAlgorithm.apply { inParcel.readInt() }

                override fun newArray(size: Int) = arrayOfNulls<EcdsaAlgorithm>(size)
            }
}
