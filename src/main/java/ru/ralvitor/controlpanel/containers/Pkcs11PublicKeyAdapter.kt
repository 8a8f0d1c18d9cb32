/*
 * Wraps a PKCS#11 public key object with the session it was read through. The ID and algorithm are
 * read when the adapter is built. The GOST, RSA and EC values are read only on first access, and
 * only when the key is of the matching class; otherwise they are null. isUsed can only change from
 * false to true, through markAsUsed.
 */
package ru.ralvitor.controlpanel.containers

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session
import ru.ralvitor.pkcs11wrapper.`object`.key.Pkcs11EcPublicKeyObject
import ru.ralvitor.pkcs11wrapper.`object`.key.Pkcs11GostPublicKeyObject
import ru.ralvitor.pkcs11wrapper.`object`.key.Pkcs11PublicKeyObject
import ru.ralvitor.pkcs11wrapper.`object`.key.Pkcs11RsaPublicKeyObject

class Pkcs11PublicKeyAdapter(session: Pkcs11Session, val key: Pkcs11PublicKeyObject) {
    /**
     * A flag indicating whether this key has been marked as used
     */
    var isUsed = false
        private set

    /**
     * A failure while reading the ID gives null and does not fail construction.
     */
    val keyId = runCatching { key.getIdAttributeValue(session).byteArrayValue }.getOrNull()

    /**
     * Read through the captured session on first access, then cached for later calls.
     */
    val gostPublicKey by lazy {
        if (key is Pkcs11GostPublicKeyObject) key.getValueAttributeValue(session).byteArrayValue
        else null
    }

    val rsaModulus by lazy {
        if (key is Pkcs11RsaPublicKeyObject) key.getModulusAttributeValue(session).byteArrayValue
        else null
    }

    val rsaPublicExponent by lazy {
        if (key is Pkcs11RsaPublicKeyObject) key.getPublicExponentAttributeValue(session).byteArrayValue
        else null
    }

    val ecPoint by lazy {
        if (key is Pkcs11EcPublicKeyObject) key.getEcPointAttributeValue(session).byteArrayValue
        else null
    }

    val ecParams by lazy {
        if (key is Pkcs11EcPublicKeyObject) key.getEcParamsAttributeValue(session).byteArrayValue
        else null
    }

    /**
     * Unlike keyId, a failure here propagates out of the constructor.
     */
    val algorithm = key.getAlgorithm(session)

    /**
     * Mark this key as used
     */
    fun markAsUsed() {
        isUsed = true
    }
}
