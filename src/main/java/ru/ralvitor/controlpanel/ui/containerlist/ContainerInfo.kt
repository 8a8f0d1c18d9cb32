/*
 * Turns a PKCS#11 container (key only, certificate only, or both) into a flat Parcelable record of
 * display strings, so it can be passed between Android components. parse picks the container kind.
 * Certificate-backed kinds go through makeContainerWithCertInfo, which rejects multi-valued RDNs
 * and then fills each field from the subject and issuer names and the validity dates.
 * writeToParcel and CREATOR rely on the same fixed field order.
 */
package ru.ralvitor.controlpanel.ui.containerlist

import android.os.Parcel
import android.os.Parcelable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.cert.X509CertificateHolder

import ru.ralvitor.controlpanel.pkcs11.Algorithm
import ru.ralvitor.controlpanel.pkcs11.CertificateAndKeyContainer
import ru.ralvitor.controlpanel.pkcs11.CertificateContainer
import ru.ralvitor.controlpanel.pkcs11.Container
import ru.ralvitor.controlpanel.pkcs11.KeyContainer

/**
 * Attribute type OIDs looked up in the certificate subject for the inn, innle, ogrn and ogrnip
 * fields; an absent attribute leaves its field null.
 */
private const val INN_OID = "1.2.643.3.131.1.1"
private const val INNLE_OID = "1.2.643.100.4"
private const val OGRN_OID = "1.2.643.100.1"
private const val OGRNIP_OID = "1.2.643.100.5"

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
    val validityPeriod: String? = null,
    val algorithm: Algorithm? = null,
    val identifier: String? = null,
    val issuerOrganizationName: String? = null,
) : Parcelable {
    /**
     * Chosen by parse from the container's class. It is parcelled by its name and restored with
     * valueOf, so renaming a constant changes the parcel contents.
     */
    enum class ContainerType {
        CERTIFICATE,
        CERTIFICATE_AND_KEY_PAIR,
        KEY_PAIR
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This sequence is the parcel layout: createFromParcel reads positionally in exactly this
     * order, so adding or reordering a property needs the same change in both places. Null strings
     * are written as null and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type.name)
        out.writeString(owner)
        out.writeString(position)
        out.writeString(email)
        out.writeString(organization)
        out.writeString(inn)
        out.writeString(innle)
        out.writeString(ogrn)
        out.writeString(ogrnip)
        out.writeString(address)
        out.writeString(certificateExpires)
        out.writeString(validityPeriod)
        // Written as a nested Parcelable, so it must be read back with readParcelable and a class
        // loader that can resolve Algorithm.
        out.writeParcelable(algorithm, flags)
        out.writeString(identifier)
        out.writeString(issuerOrganizationName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContainerInfo> =
            object : Parcelable.Creator<ContainerInfo> {
                override fun createFromParcel(parcel: Parcel): ContainerInfo {
                    return ContainerInfo(
                        ContainerType.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(ContainerInfo::class.java.classLoader),
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<ContainerInfo?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Key-only containers get just the algorithm and key id. Certificate containers get the
         * subject fields, and only the combined kind also carries an algorithm. The when has no
         * else, so every Container subtype must be handled here.
         */
        fun parse(container: Container): ContainerInfo {
            return when (container) {
                is KeyContainer -> ContainerInfo(
                    type = ContainerType.KEY_PAIR,
                    algorithm = container.algorithm,
                    identifier = container.keyId.toHexString()
                )
                is CertificateContainer -> makeContainerWithCertInfo(
                    container.certificate,
                    ContainerType.CERTIFICATE,
                    container.certificateId.toHexString()
                )
                is CertificateAndKeyContainer -> makeContainerWithCertInfo(
                    container.certificate,
                    ContainerType.CERTIFICATE_AND_KEY_PAIR,
                    container.certificateId.toHexString(),
                    container.algorithm
                )
            }
        }

        private fun makeContainerWithCertInfo(
            certificate: X509CertificateHolder,
            type: ContainerType,
            identifier: String,
            algorithm: Algorithm? = null
        ): ContainerInfo {
            // getSubjectRdnValue reads only the first attribute of each RDN, so a multi-valued RDN
            // would silently hide values; check throws IllegalStateException instead of returning
            // partial data.
            check(certificate.subject.rdNs.none { rdn -> rdn.isMultiValued }) {
                "Multiple RDN values with the same type"
            }

            // getOwner throws when neither surname plus given name nor CN is present, which makes
            // parse fail for such certificates.
            val owner = getOwner(certificate)
            val position = certificate.getSubjectRdnValue(BCStyle.T)
            val email = certificate.getSubjectRdnValue(BCStyle.E)
            val organization = certificate.getSubjectRdnValue(BCStyle.O)
            val inn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier(INN_OID))
            val innle = certificate.getSubjectRdnValue(ASN1ObjectIdentifier(INNLE_OID))
            val ogrn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier(OGRN_OID))
            val ogrnip = certificate.getSubjectRdnValue(ASN1ObjectIdentifier(OGRNIP_OID))
            val address = getAddress(certificate)
            val certificateExpires = certificate.notAfter.toTimeString()
            val validityPeriod = getValidityPeriod(certificate)
            val issuerOrganizationName = getIssuerOrganizationName(certificate)

            return ContainerInfo(
                type = type,
                owner = owner,
                position = position,
                organization = organization,
                inn = inn,
                innle = innle,
                ogrn = ogrn,
                ogrnip = ogrnip,
                email = email,
                address = address,
                certificateExpires = certificateExpires,
                validityPeriod = validityPeriod,
                algorithm = algorithm,
                identifier = identifier,
                issuerOrganizationName = issuerOrganizationName
            )
        }

        /**
         * Joins region, locality and street. Locality is dropped when it is empty or equal to
         * region: with ST="R", L="R", STREET="S" the result is "R, S", and with L="C" it is "R, C,
         * S". The result is null if region or street is missing, even when locality is present.
         */
        private fun getAddress(certificate: X509CertificateHolder): String? {
            val region = certificate.getSubjectRdnValue(BCStyle.ST)
            val locality = certificate.getSubjectRdnValue(BCStyle.L)
            val street = certificate.getSubjectRdnValue(BCStyle.STREET)
            val needLocality = !locality.isNullOrEmpty() && locality != region

            return if (region == null || street == null) {
                null
            } else {
                "$region, ${if (needLocality) "$locality, " else ""}$street"
            }
        }

        /**
         * Surname and given name are used only when both are present, joined as "surname
         * givenname"; if only one of them exists, CN is used instead.
         */
        private fun getOwner(certificate: X509CertificateHolder): String {
            val commonName = certificate.getSubjectRdnValue(BCStyle.CN)
            val lastname = certificate.getSubjectRdnValue(BCStyle.SURNAME)
            val firstname = certificate.getSubjectRdnValue(BCStyle.GIVENNAME)
            return when {
                lastname != null && firstname != null -> "$lastname $firstname"
                commonName != null -> commonName
                else -> {
                    throw IllegalStateException("Suitable RDNs are not found")
                }
            }
        }

        /**
         * Both bounds go through toTimeString, so the text follows the device's default locale and
         * time zone.
         */
        private fun getValidityPeriod(certificate: X509CertificateHolder) =
            "${certificate.notBefore.toTimeString()} - ${certificate.notAfter.toTimeString()}"

        /**
         * Checks only the first attribute of each issuer RDN and returns the first O value, or
         * null when the issuer has no O attribute.
         */
        private fun getIssuerOrganizationName(certificate: X509CertificateHolder) =
            certificate.issuer.rdNs.firstOrNull() { rdn -> rdn.first.type == BCStyle.O }
                ?.first?.value?.toString()
    }
}

/**
 * Takes the first RDN whose first attribute has the given type; later RDNs of the same type are
 * ignored. The value is converted with toString, and the result is null when no RDN matches.
 */
private fun X509CertificateHolder.getSubjectRdnValue(type: ASN1ObjectIdentifier) =
    subject.rdNs.firstOrNull { it.first.type == type }?.first?.value?.toString()

/**
 * Each byte becomes two uppercase hex digits, separated by spaces; for example, bytes 0x0A, 0xFF
 * give "0A FF", and an empty array gives "".
 */
private fun ByteArray.toHexString(): String =
    joinToString(separator = " ") { String.format("%02X", it) }

/**
 * A new SimpleDateFormat is built on each call. The pattern gives an unpadded day, the full month
 * name in the default locale, and 24-hour time.
 */
private fun Date.toTimeString(): String =
    SimpleDateFormat("d MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(this)
