/*
 * A Parcelable ECDSA algorithm marker that carries an optional curve name.
 */
package ru.ralvitor.controlpanel.containers

import android.os.Parcel
import android.os.Parcelable

class EcdsaAlgorithm(val curveName: String? = null) : Algorithm() {
    override fun describeContents() = 0

    /**
     * Only the curve name is written, and createFromParcel reads it back the same way, so a null
     * name survives the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(curveName)
    }

    companion object CREATOR : Parcelable.Creator<EcdsaAlgorithm> {
        @Suppress("SpellCheckingInspection")
        override fun createFromParcel(source: Parcel) = EcdsaAlgorithm(source.readString())

        override fun newArray(size: Int): Array<EcdsaAlgorithm?> {
            return arrayOfNulls(size)
        }
    }
}
