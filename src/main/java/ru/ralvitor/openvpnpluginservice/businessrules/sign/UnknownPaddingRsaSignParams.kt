/*
 * Used when the padding is unknown: the data is signed as given, and the mechanism is chosen by
 * length.
 */
package ru.ralvitor.openvpnpluginservice.businessrules.sign

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11MechanismType
import ru.ralvitor.pkcs11wrapper.mechanism.Pkcs11Mechanism

class UnknownPaddingRsaSignParams(dataLength: Int, rsaModulusBits: Int) : RsaSignParams {
    /**
     * For example, 256 bytes with a 2048-bit modulus counts as already padded and goes to X.509;
     * shorter data gets PKCS#1 padding.
     */
    private val isDataPadded: Boolean = (dataLength == rsaModulusBits / 8)

    override fun getDigest(data: ByteArray): ByteArray = data

    override fun getSignMechanism(): Pkcs11Mechanism =
        Pkcs11Mechanism.make(
            if (isDataPadded) Pkcs11MechanismType.CKM_RSA_X_509
            else Pkcs11MechanismType.CKM_RSA_PKCS
        )
}
