/*
 * Makes GOST 2001 a Parcelable singleton, so unparceling returns the same object instead of a
 * copy.
 */
package ru.ralvitor.controlpanel.containers

import android.os.Parcel
import android.os.Parcelable

object GostAlgorithm2001 : Algorithm() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads back exactly this one int, so the two must change together or
        // later parcel data is read from the wrong position.
        dest.writeInt(1)
    }

    @Suppress("UNUSED_PARAMETER")
    @JvmField
    val CREATOR = object : Parcelable.Creator<GostAlgorithm2001> {
        override fun createFromParcel(source: Parcel): GostAlgorithm2001 {
            source.readInt()
            return GostAlgorithm2001
        }

        override fun newArray(size: Int): Array<GostAlgorithm2001?> {
            return arrayOfNulls(size)
        }
    }
}
