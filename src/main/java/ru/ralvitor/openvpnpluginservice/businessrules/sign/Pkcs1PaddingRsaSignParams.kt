/*
 * Parameters for CKM_RSA_PKCS signing. That mechanism pads but does not wrap the hash, so
 * getDigest builds the DigestInfo itself when a digest name is given.
 */
package ru.ralvitor.openvpnpluginservice.businessrules.sign

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import org.bouncycastle.asn1.DERNull
import org.bouncycastle.asn1.x509.AlgorithmIdentifier
import org.bouncycastle.asn1.x509.DigestInfo
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism

class Pkcs1PaddingRsaSignParams(private val digestAlgorithmName: String? = null) : RsaSignParams {
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    override fun getDigest(data: ByteArray): ByteArray {
        if (digestAlgorithmName != null) {
            val digest = MessageDigest.getInstance(digestAlgorithmName).digest(data)

            // Looks up the digest OID for the name and encodes it with NULL parameters. For
            // SHA-256 the DER DigestInfo is 51 bytes: a 19-byte header plus the 32-byte hash.
            val digestAlgorithmIdentifier = DefaultDigestAlgorithmIdentifierFinder().find(digestAlgorithmName)
            val algorithmIdentifier = AlgorithmIdentifier(digestAlgorithmIdentifier.algorithm, DERNull.INSTANCE)
            return DigestInfo(algorithmIdentifier, digest).encoded
        } else {
            // With no digest name, the caller's bytes are padded and signed as they are.
            return data
        }
    }

    override fun getSignMechanism(): Pkcs11Mechanism = Pkcs11Mechanism.make(Pkcs11MechanismType.CKM_RSA_PKCS)
}
