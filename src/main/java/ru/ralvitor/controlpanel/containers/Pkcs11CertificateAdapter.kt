/*
 * Reads a PKCS#11 X.509 certificate object through a session into a parsed certificate, its public
 * key and an optional ID.
 */
package ru.ralvitor.controlpanel.containers

import java.io.IOException
import java.security.PublicKey
import java.security.cert.CertificateException

import org.bouncycastle.cert.X509CertificateHolder

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session
import ru.ralvitor.pkcs11wrapper.`object`.certificate.Pkcs11X509PublicKeyCertificateObject

internal class Pkcs11CertificateAdapter @Throws(IOException::class, CertificateException::class) constructor(
    session: Pkcs11Session,
    pkcs11Certificate: Pkcs11X509PublicKeyCertificateObject
) {
    /**
     * Any failure while reading the ID yields null instead of aborting construction.
     */
    val certificateId = try { pkcs11Certificate.getIdAttributeValue(session).byteArrayValue } catch (e: Throwable) { null }
    val certificateHolder: X509CertificateHolder
    val publicKey: PublicKey

    init {
        // Parsing errors here propagate, so an unreadable certificate value stops the adapter from
        // being built.
        certificateHolder = X509CertificateHolder(pkcs11Certificate.getValueAttributeValue(session).byteArrayValue)
        publicKey = certificateHolder.generateX509Certificate().publicKey
    }
}
