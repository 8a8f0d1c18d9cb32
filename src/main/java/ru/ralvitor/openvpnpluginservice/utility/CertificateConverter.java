/*
 * Converts X.509 certificates to PEM text and back. Encoding wraps the Base64 of the certificate's
 * DER bytes in BEGIN and END lines. Decoding hands the text's ASCII bytes to the platform X.509
 * CertificateFactory.
 */
package ru.ralvitor.openvpnpluginservice.utility;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * X.509 certificates to and from PEM text.
 */
public class CertificateConverter {
    private static final String BEGIN = "-----BEGIN CERTIFICATE-----\n";
    private static final String END = "\n-----END CERTIFICATE-----\n";

    public static String X509CertificateToPEMString(X509Certificate certificate) throws CertificateException {
        // The MIME encoder breaks the Base64 into 64-character lines but adds no trailing
        // separator, so END must begin with its own newline.
        return BEGIN + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(certificate.getEncoded()) + END;
    }

    public static X509Certificate PEMStringToX509Certificate(String pem) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    }
}
