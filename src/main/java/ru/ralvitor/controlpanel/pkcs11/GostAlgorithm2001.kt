/*
 * GostAlgorithm2001 writes one int when parcelled, and its creator reads that int and returns the
 * existing object, so no new instance is ever made and the value read is never checked.
 */
package ru.ralvitor.controlpanel.pkcs11

import android.os.Parcel
import android.os.Parcelable

object GostAlgorithm2001 : Algorithm() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField val CREATOR: Parcelable.Creator<GostAlgorithm2001> =
            object : Parcelable.Creator<GostAlgorithm2001> {
                override fun createFromParcel(inParcel: Parcel) = GostAlgorithm2001.apply { inParcel.readInt() }

                override fun newArray(size: Int) = arrayOfNulls<GostAlgorithm2001>(size)
            }
}
