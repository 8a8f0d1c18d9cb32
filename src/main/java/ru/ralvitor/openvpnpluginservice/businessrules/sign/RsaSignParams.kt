/*
 * Contract for the padding variants: getDigest prepares the bytes to sign, and getSignMechanism
 * picks the PKCS#11 mechanism that signs them.
 */
package ru.ralvitor.openvpnpluginservice.businessrules.sign

import java.io.IOException
import java.security.NoSuchAlgorithmException

import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism

interface RsaSignParams {
    enum class PaddingType(val value: Int) {
        UNKNOWN(-1),
        NO_PADDING(0),
        PKCS1_PADDING(1),
        RSAPSS_PADDING(2);

        companion object {
            /**
             * Maps a stored code to its type, so -1 gives UNKNOWN, while an unlisted code such as
             * 3 throws IllegalArgumentException.
             */
            fun fromInt(value: Int): PaddingType =
                values().find { it.value == value } ?: throw IllegalArgumentException("Padding type not found: $value")
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getDigest(data: ByteArray): ByteArray

    fun getSignMechanism(): Pkcs11Mechanism
}
