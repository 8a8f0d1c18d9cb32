/*
 * Parcelable RSA algorithm description with an optional modulus size in bits.
 */
package ru.ralvitor.controlpanel.containers

import android.os.Parcel
import android.os.Parcelable

class RsaAlgorithm(val modulusBits: Long? = null) : Algorithm() {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A flag int comes before the value: 0 means null, and 1 means a long follows, so 2048 is
        // written as 1 and then 2048L. createFromParcel reads in the same order and treats any
        // nonzero flag as present.
        if (modulusBits == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(modulusBits)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RsaAlgorithm> = Creator()
    }

    class Creator : Parcelable.Creator<RsaAlgorithm> {
        override fun createFromParcel(parcel: Parcel) =
            RsaAlgorithm(if (parcel.readInt() == 0) null else parcel.readLong())

        override fun newArray(size: Int) = arrayOfNulls<RsaAlgorithm>(size)
    }
}
