/*
 * Models a CryptoPro key-and-certificate container, identified by type and alias; the algorithm
 * may be null.
 */
package ru.ralvitor.controlpanel.containers

import org.bouncycastle.cert.X509CertificateHolder

import ru.ralvitor.cryptoproapi.CryptoProContainerType

class CryptoProCertificateAndKeyContainer(
    val type: CryptoProContainerType,
    val alias: String,
    val certificate: X509CertificateHolder,
    val algorithm: Algorithm?
) : Container()
