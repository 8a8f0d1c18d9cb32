/*
 * Models a PKCS#11 certificate on its own, with an optional ID.
 */
package ru.ralvitor.controlpanel.containers

import org.bouncycastle.cert.X509CertificateHolder

class Pkcs11CertificateContainer(
    val certificateId: ByteArray?,
    val certificate: X509CertificateHolder
) : Container()
