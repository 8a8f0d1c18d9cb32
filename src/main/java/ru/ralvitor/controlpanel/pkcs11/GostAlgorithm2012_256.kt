/*
 * GostAlgorithm2012_256 parcels as a single int, and createFromParcel still reads that int so the
 * parcel position stays aligned for whatever follows, then returns the object itself rather than a
 * copy.
 */
package ru.ralvitor.controlpanel.pkcs11

import android.os.Parcel
import android.os.Parcelable

object GostAlgorithm2012_256 : Algorithm() {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<GostAlgorithm2012_256> =
        object : Parcelable.Creator<GostAlgorithm2012_256> {
            override fun createFromParcel(inParcel: Parcel) = GostAlgorithm2012_256.apply {
                inParcel.readInt()
            }

            override fun newArray(size: Int) = arrayOfNulls<GostAlgorithm2012_256>(size)
        }
}
