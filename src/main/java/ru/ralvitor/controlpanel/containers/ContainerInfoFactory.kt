/*
 * Builds ContainerInfo values for key-only, certificate-only and combined containers. The two
 * certificate builders share one private routine. It first rejects multi-valued subject RDNs, then
 * reads owner, contact, organization, the numeric-OID fields and address from the subject, dates
 * from the validity window and the organization from the issuer. Missing attributes become null
 * fields, except the owner, whose absence throws.
 */
package ru.ralvitor.controlpanel.containers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.cert.X509CertificateHolder
import ru.ralvitor.cryptoproapi.CryptoProContainerType

object ContainerInfoFactory {
    /**
     * No certificate is involved, so every text field except identifier stays null and
     * certificateExpired stays false.
     */
    fun makeKeyInfo(algorithm: Algorithm?, identifier: String?,
                    cryptoProContainerType: CryptoProContainerType? = null): ContainerInfo {
        return ContainerInfo(
                type = ContainerInfo.ContainerType.KEY_PAIR,
                algorithm = algorithm,
                identifier = identifier,
                cryptoProContainerType = cryptoProContainerType,
        )
    }

    fun makeCertificateInfo(certificate: X509CertificateHolder, identifier: String?,
                            cryptoProContainerType: CryptoProContainerType? = null): ContainerInfo {
        return makeContainerInfoWithCertificate(
                certificate,
                ContainerInfo.ContainerType.CERTIFICATE,
                identifier,
                cryptoProContainerType = cryptoProContainerType,
        )
    }

    fun makeCertificateAndKeyInfo(certificate: X509CertificateHolder, identifier: String?,
                                  algorithm: Algorithm?,
                                  cryptoProContainerType: CryptoProContainerType? = null): ContainerInfo {
        return makeContainerInfoWithCertificate(
                certificate,
                ContainerInfo.ContainerType.CERTIFICATE_AND_KEY_PAIR,
                identifier,
                algorithm = algorithm,
                cryptoProContainerType = cryptoProContainerType,
        )
    }

    private fun makeContainerInfoWithCertificate(
            certificate: X509CertificateHolder,
            type: ContainerInfo.ContainerType,
            identifier: String?,
            algorithm: Algorithm? = null,
            cryptoProContainerType: CryptoProContainerType? = null
    ): ContainerInfo {
        // Each subject RDN must hold one value, because getSubjectRdnValue reads only the first
        // attribute of a matching RDN; a multi-valued RDN makes check throw IllegalStateException.
        for (i in certificate.subject.rdNs) {
            check(!i.isMultiValued) { "Multiple RDN values with the same type" }
        }
        return ContainerInfo(
                type = type,
                owner = certificate.getOwner(),
                position = certificate.getSubjectRdnValue(BCStyle.T),
                email = certificate.getSubjectRdnValue(BCStyle.E),
                organization = certificate.getSubjectRdnValue(BCStyle.O),
                inn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.3.131.1.1")),
                innle = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.4")),
                ogrn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.1")),
                ogrnip = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.5")),
                address = certificate.getAddress(),
                certificateExpires = certificate.notAfter.toTimeString(),
                certificateExpired = Date().after(certificate.notAfter),
                validityPeriod = certificate.getValidityPeriod(),
                algorithm = algorithm,
                identifier = identifier,
                issuerOrganizationName = certificate.getIssuerOrganizationName(),
                cryptoProContainerType = cryptoProContainerType,
        )
    }
}

private const val OGRN_OID = "1.2.643.100.1"
private const val INN_OID = "1.2.643.3.131.1.1"
private const val INNLE_OID = "1.2.643.100.4"
private const val OGRNIP_OID = "1.2.643.100.5"

/**
 * find returns the first RDN whose first attribute has the given type, so a repeated attribute
 * yields only its first occurrence.
 */
private fun X509CertificateHolder.getSubjectRdnValue(type: ASN1ObjectIdentifier): String? {
    return subject.rdNs.find { it.first.type == type }?.first?.value?.toString()
}

/**
 * Formats with the device's default locale and time zone: an unpadded day, the full month name, a
 * four-digit year and 24-hour time.
 */
private fun Date.toTimeString(): String {
    return SimpleDateFormat("d MMMM yyyy, HH:mm:ss", Locale.getDefault()).format(this)
}

/**
 * Requires both ST and STREET, and L is inserted between them only when it is non-empty and
 * different from ST. With ST "Region", L "Town" and STREET "Main 1" the result is "Region, Town,
 * Main 1"; when L equals ST it is "Region, Main 1".
 */
internal fun X509CertificateHolder.getAddress(): String? {
    val localityName = getSubjectRdnValue(BCStyle.ST)
    val city = getSubjectRdnValue(BCStyle.L)
    val street = getSubjectRdnValue(BCStyle.STREET)
    val address = localityName != null && street != null
    val cityToAppend = if (city.isNullOrEmpty() || city == localityName) "" else "$city, "
    return if (address) "$localityName, $cityToAppend$street" else null
}

/**
 * Surname plus given name wins over CN, but only when both parts exist; with just a surname, CN is
 * used. Having neither a full name nor a CN throws IllegalStateException, which propagates out of
 * the factory builders.
 */
internal fun X509CertificateHolder.getOwner(): String {
    val cn = getSubjectRdnValue(BCStyle.CN)
    val surname = getSubjectRdnValue(BCStyle.SURNAME)
    val givenName = getSubjectRdnValue(BCStyle.GIVENNAME)
    val fullName = surname != null && givenName != null
    if (!fullName && cn == null) {
        throw IllegalStateException("Suitable RDNs are not found")
    }
    return when {
        fullName -> "$surname $givenName"
        else -> cn!!
    }
}

/**
 * Both ends use toTimeString and are joined by a hyphen with a space on each side.
 */
internal fun X509CertificateHolder.getValidityPeriod(): String {
    return notBefore.toTimeString() + " - " + notAfter.toTimeString()
}

/**
 * Reads the issuer without the multi-valued check applied to the subject, taking the first
 * attribute of the first RDN of type O.
 */
internal fun X509CertificateHolder.getIssuerOrganizationName(): String? {
    return issuer.rdNs.find { it.first.type == BCStyle.O }?.first?.value?.toString()
}
