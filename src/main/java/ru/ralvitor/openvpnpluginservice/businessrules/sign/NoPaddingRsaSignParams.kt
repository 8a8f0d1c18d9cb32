/*
 * Parameters for raw RSA (CKM_RSA_X_509), which adds no padding. The data is hashed with the named
 * digest, or passed through unchanged when no name is given.
 */
package ru.ralvitor.openvpnpluginservice.businessrules.sign

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism

class NoPaddingRsaSignParams(private val digestAlgorithmName: String? = null) : RsaSignParams {
    @Throws(NoSuchAlgorithmException::class)
    override fun getDigest(data: ByteArray): ByteArray {
        // An unknown algorithm name throws NoSuchAlgorithmException.
        return if (digestAlgorithmName != null) MessageDigest.getInstance(digestAlgorithmName).digest(data)
               else data
    }

    override fun getSignMechanism(): Pkcs11Mechanism = Pkcs11Mechanism.make(Pkcs11MechanismType.CKM_RSA_X_509)
}
