/*
 * Holds the display fields that describe one container and moves them between processes as a
 * Parcelable. parse picks a ContainerInfoFactory builder by the container's concrete kind. It
 * turns Pkcs11 byte ids into hex text and uses CryptoPro aliases as identifiers. writeToParcel and
 * CREATOR must write and read the same fields in the same order, because a Parcel carries no field
 * names.
 */
package ru.ralvitor.controlpanel.containers

import android.os.Parcel
import android.os.Parcelable
import ru.ralvitor.cryptoproapi.CryptoProContainerType

/**
 * Only type is required; every other field defaults to null or false, which is what key-only
 * containers keep because they have no certificate.
 */
class ContainerInfo(
        val type: ContainerType,
        val owner: String? = null,
        val position: String? = null,
        val email: String? = null,
        val organization: String? = null,
        val inn: String? = null,
        val innle: String? = null,
        val ogrn: String? = null,
        val ogrnip: String? = null,
        val address: String? = null,
        val certificateExpires: String? = null,
        val certificateExpired: Boolean = false,
        val validityPeriod: String? = null,
        val algorithm: Algorithm? = null,
        val identifier: String? = null,
        val issuerOrganizationName: String? = null,
        val cryptoProContainerType: CryptoProContainerType? = null
) : Parcelable {

    enum class ContainerType {
        CERTIFICATE, CERTIFICATE_AND_KEY_PAIR, KEY_PAIR,
    }

    /**
     * Zero declares that no file descriptors are among the written values.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            // The enum is written by name and restored with valueOf, so the reading side needs the
            // same constant to exist.
            writeString(type.name)
            writeString(owner)
            writeString(position)
            writeString(email)
            writeString(organization)
            writeString(inn)
            writeString(innle)
            writeString(ogrn)
            writeString(ogrnip)
            writeString(address)
            writeString(certificateExpires)
            // The Boolean is stored as 1 or 0, and the reader treats any non-zero value as true.
            writeInt(if (certificateExpired) 1 else 0)
            writeString(validityPeriod)
            // writeParcelable accepts null, in which case readParcelable returns null on the
            // reading side.
            writeParcelable(algorithm, flags)
            writeString(identifier)
            writeString(issuerOrganizationName)
            // A leading 0 or 1 flag marks whether a name follows, so a null type takes one int and
            // a present one takes an int plus a string.
            if (cryptoProContainerType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(cryptoProContainerType.name)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContainerInfo> = object : Parcelable.Creator<ContainerInfo> {
            override fun createFromParcel(source: Parcel): ContainerInfo {
                return with (source) {
                    // Kotlin evaluates the arguments in source order, which is what lines the
                    // reads up with writeToParcel; the !! on type throws NullPointerException if
                    // the parcel is out of step.
                    ContainerInfo(
                        type = ContainerType.valueOf(readString()!!),
                        owner = readString(),
                        position = readString(),
                        email = readString(),
                        organization = readString(),
                        inn = readString(),
                        innle = readString(),
                        ogrn = readString(),
                        ogrnip = readString(),
                        address = readString(),
                        certificateExpires = readString(),
                        certificateExpired = readInt() != 0,
                        validityPeriod = readString(),
                        algorithm = readParcelable(ContainerInfo::class.java.classLoader),
                        identifier = readString(),
                        issuerOrganizationName = readString(),
                        cryptoProContainerType = if (readInt() == 0) null else
                            readString()!!.let { CryptoProContainerType.valueOf(it) },
                    )
                }
            }

            // Required by Parcelable.Creator for array unparceling; every slot starts as null.
            override fun newArray(size: Int): Array<ContainerInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The when has no else, so it must cover every Container subclass, and adding one without
         * a branch stops compilation. Pkcs11 ids may be null, and then they stay null instead of
         * becoming text.
         */
        fun parse(container: Container): ContainerInfo {
            return when (container) {
                is Pkcs11KeyContainer -> ContainerInfoFactory.makeKeyInfo(
                        container.algorithm,
                        container.keyId?.let { toHexString(it) })
                is Pkcs11CertificateContainer -> ContainerInfoFactory.makeCertificateInfo(
                        container.certificate,
                        container.certificateId?.let { toHexString(it) })
                is Pkcs11CertificateAndKeyContainer -> ContainerInfoFactory.makeCertificateAndKeyInfo(
                        container.certificate,
                        container.certificateId?.let { toHexString(it) },
                        container.algorithm)
                is CryptoProCertificateAndKeyContainer -> ContainerInfoFactory.makeCertificateAndKeyInfo(
                        container.certificate,
                        container.alias,
                        container.algorithm,
                        container.type
                )
                is CryptoProKeyContainer -> ContainerInfoFactory.makeKeyInfo(
                        container.algorithm,
                        container.alias,
                        container.type
                )
            }
        }
    }
}

/**
 * Each byte becomes two uppercase hex digits, with single spaces between bytes. For bytes 0x0A and
 * 0xFF (signed -1) the result is "0A FF", since %X formats a Byte as unsigned. An empty array
 * gives an empty string.
 */
private fun toHexString(bytes: ByteArray): String =
    bytes.joinToString(separator = " ") { String.format("%02X", it) }
