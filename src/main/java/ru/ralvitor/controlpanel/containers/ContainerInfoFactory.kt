package ru.ralvitor.controlpanel.containers

import java.util.Date
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.cert.X509CertificateHolder
import ru.ralvitor.cryptoproapi.CryptoProContainerType

/**
 * Picks the ContainerType from what the container holds: key only, certificate only, or both.
 */
object ContainerInfoFactory {
    /**
     * A key-only container has no certificate, so every subject and validity field stays null.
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
        // check throws IllegalStateException on any multi-valued RDN, so the subject lookups below
        // only see single values per attribute type.
        for (i in certificate.subject.rdNs) {
            check(!i.isMultiValued) { "Multiple RDN values with the same type" }
        }
        return ContainerInfo(
                type = type,
                owner = certificate.owner,
                position = certificate.getSubjectRdnValue(BCStyle.T),
                email = certificate.getSubjectRdnValue(BCStyle.E),
                organization = certificate.getSubjectRdnValue(BCStyle.O),
                inn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.3.131.1.1")),
                innle = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.4")),
                ogrn = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.1")),
                ogrnip = certificate.getSubjectRdnValue(ASN1ObjectIdentifier("1.2.643.100.5")),
                address = certificate.address,
                certificateExpires = certificate.notAfter.toTimeString(),
                certificateExpired = Date().after(certificate.notAfter),
                validityPeriod = certificate.validityPeriod,
                algorithm = algorithm,
                identifier = identifier,
                issuerOrganizationName = certificate.issuerOrganizationName,
                cryptoProContainerType = cryptoProContainerType,
        )
    }
}
