/*
 * Extracts the common name from an X.509 certificate's subject distinguished name by parsing it
 * with Bouncy Castle.
 */
package ru.ralvitor.openvpnpluginservice.utility;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;

public class X509Utility {
  /**
   * Returns common name from the subject of the certificate.
   */
  public static String getCertificateCommonName(X509Certificate certificate) {
    X500Principal subjectX500Principal = certificate.getSubjectX500Principal();
    X500Name x500Name = new X500Name(subjectX500Principal.getName());
    // Only the first CN is returned when several exist, and a subject with no CN makes the array
    // index fail.
    return x500Name.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString();
  }
}
