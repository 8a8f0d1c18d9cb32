/*
 * Models a PKCS#11 certificate paired with its key, with an optional ID and algorithm.
 */
package ru.ralvitor.controlpanel.containers

import org.bouncycastle.cert.X509CertificateHolder

class Pkcs11CertificateAndKeyContainer(
    val certificateId: ByteArray?,
    val certificate: X509CertificateHolder,
    val algorithm: Algorithm?
) : Container()
