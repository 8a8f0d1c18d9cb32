/*
 * RsaAlgorithm holds the modulus size in bits and parcels only that long; the creator builds a new
 * instance from it, so writes and reads must stay in step, and unparcelled copies are distinct
 * objects.
 */
package ru.ralvitor.controlpanel.pkcs11

import android.os.Parcel
import android.os.Parcelable

class RsaAlgorithm(val modulusBits: Long) : Algorithm() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(modulusBits)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RsaAlgorithm> =
                object : Parcelable.Creator<RsaAlgorithm> {
                    override fun createFromParcel(inParcel: Parcel) = RsaAlgorithm(inParcel.readLong())

                    override fun newArray(size: Int) = arrayOfNulls<RsaAlgorithm>(size)
                }
    }
}
