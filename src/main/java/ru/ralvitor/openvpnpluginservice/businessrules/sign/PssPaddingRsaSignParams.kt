package ru.ralvitor.openvpnpluginservice.businessrules.sign

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism
import ru.ralvitor.pkcs11wrapper.mechanism.parameter.CkRsaPkcsPssParams

class PssPaddingRsaSignParams(
    private val digestAlgorithmName: String,
    private val saltLenType: SaltLenType,
    private val rsaModulusBits: Int
) : RsaSignParams {
    // PKCS#11 digest mechanism (CKM_SHA_*), MGF1 generator (CKG_MGF1_*) and digest size in bytes
    private enum class DigestAlgorithm(val pkcsMechanism: Long, val mgf: Long, val digestSize: Int) {
        SHA1(544L, 1L, 20),
        SHA224(597L, 5L, 28),
        SHA256(592L, 2L, 32),
        SHA384(608L, 3L, 48),
        SHA512(624L, 4L, 64)
    }

    enum class SaltLenType {
        DIGEST, MAX
    }

    /**
     * CKM_RSA_PKCS_PSS takes the bare hash, so no DigestInfo wrapping is done.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun getDigest(data: ByteArray): ByteArray =
        MessageDigest.getInstance(digestAlgorithmName).digest(data)

    override fun getSignMechanism(): Pkcs11Mechanism =
        Pkcs11Mechanism.make(Pkcs11MechanismType.CKM_RSA_PKCS_PSS, makeCkRsaPkcsPssParams(digestAlgorithmName, saltLenType))

    private fun makeCkRsaPkcsPssParams(digestAlgorithmName: String, saltLenType: SaltLenType): CkRsaPkcsPssParams {
        // The name must match a constant exactly, e.g. "SHA256"; any other spelling throws
        // IllegalArgumentException.
        val digestAlgorithm = DigestAlgorithm.valueOf(digestAlgorithmName)
        return CkRsaPkcsPssParams(
            digestAlgorithm.pkcsMechanism,
            digestAlgorithm.mgf,
            getSaltLen(saltLenType, digestAlgorithm.digestSize)
        )
    }

    /*
     * If saltLenType is DIGEST, its length is equal to digestSize.
     * If saltLenType is MAX, its length is equal to
     * length of maximal possible salt to sign message with specified modulus.
     * E. g. for SHA-1 and 1024-bit modulus, saltLen is 128 - 20 - 2 = 106 bytes.
     */
    private fun getSaltLen(saltLenType: SaltLenType, digestSize: Int): Long =
        when (saltLenType) {
            SaltLenType.DIGEST -> digestSize.toLong()
            // (bits + 6) / 8 is the encoded length, ceil((bits - 1) / 8); e.g. 2048 bits with
            // SHA-256 gives 256 - 32 - 2 = 222.
            SaltLenType.MAX -> (((rsaModulusBits + 6) / 8) - digestSize - 2).toLong()
        }
}
