/*
 * Builds the list of key containers visible through a PKCS#11 session. Token certificates are
 * paired with token public keys by comparing key material, and containers reported through the
 * CryptoPro binding for the same slot are added after them. Pairing picks an RSA, ECDSA or GOST
 * comparison from the certificate's key, and marks each chosen key as used so it is not listed
 * again as a bare key. Failures are printed and swallowed, so a failing stage returns a shorter
 * list rather than an exception.
 */
package ru.ralvitor.controlpanel.containers

import android.content.Context

import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey

import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers
import org.bouncycastle.cert.X509CertificateHolder

import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.utils.cryptoProApiScopedBinding
import ru.ralvitor.cryptoproapi.CryptoProContainer
import ru.ralvitor.cryptoproapi.CryptoProContainerType
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11KeyType
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session
import ru.ralvitor.pkcs11wrapper.`object`.certificate.Pkcs11X509PublicKeyCertificateObject
import ru.ralvitor.pkcs11wrapper.`object`.key.Pkcs11PublicKeyObject
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11KeyType
import ru.ralvitor.shared.utility.printFailure

suspend fun Pkcs11Session.findContainers(appContext: Context): List<Container> = Pkcs11CallScope.withPkcs11CallContext {
    // The result order is PKCS#11 containers first, then CryptoPro ones. The slot's description is
    // the only thing passed to the CryptoPro lookup.
    return@withPkcs11CallContext findPkcs11Containers() + findCryptoProContainers(appContext, slot.slotInfo.slotDescription)
}

private fun Pkcs11Session.findPkcs11Containers(): List<Container> {
    val foundContainers = mutableListOf<Container>()
    val remainingContainers = mutableListOf<Container>()

    // Everything runs inside one runCatching, so if a lookup throws midway, the containers
    // collected so far are still returned.
    runCatching {
        // Sorting by a Boolean puts false first, so certificates with an ID come before those
        // without. Otherwise the original token order is kept, because the sort is stable.
        val certAdapters = objectManager.findObjectsAtOnce(Pkcs11X509PublicKeyCertificateObject::class.java)
            .map { cert -> Pkcs11CertificateAdapter(this, cert) }
            .sortedBy { cert -> cert.certificateId == null } // We need to have a certificate ID to match certs and keys

        // Same ordering for keys: keys with an ID come first, so the first()-based picks in
        // findMatchingPublicKey favour them.
        val keyAdapters = objectManager.findObjectsAtOnce(Pkcs11PublicKeyObject::class.java)
            .map { key -> Pkcs11PublicKeyAdapter(this, key) }
            .sortedBy { key -> key.keyId == null } // We need to have a public key ID to match certs and keys

        // Each certificate gets at most one key. A key already marked used can still be picked
        // again unless several candidates share the certificate's ID.
        certAdapters.forEach { certAdapter ->
            val matchingPublicKey = findMatchingPublicKey(certAdapter, keyAdapters)
            if (matchingPublicKey != null) {
                foundContainers.add(Pkcs11CertificateAndKeyContainer(
                    certAdapter.certificateId,
                    certAdapter.certificateHolder,
                    matchingPublicKey.key.getAlgorithm(this)
                ))
                // Marked keys are left out of the key-only containers added below.
                matchingPublicKey.markAsUsed()
            } else {
                remainingContainers.add(Pkcs11CertificateContainer(
                    certAdapter.certificateId,
                    certAdapter.certificateHolder)
                )
            }
        }

        // Certificate-only containers go after the certificate-and-key containers
        foundContainers.addAll(remainingContainers)

        // Keys already matched with a certificate are skipped
        foundContainers.addAll(keyAdapters
            .mapNotNull { key -> Pkcs11KeyContainer(key.keyId, key.algorithm).takeUnless { key.isUsed } }
        )
    }.printFailure()

    return foundContainers
}

/**
 * Each CryptoPro container is converted in its own runCatching, so one bad entry does not drop the
 * rest. A failing binding leaves the list empty or partial.
 */
private suspend fun findCryptoProContainers(appContext: Context, slotDescription: String): List<Container> {
    val foundContainers = mutableListOf<Container>()

    runCatching {
       appContext.cryptoProApiScopedBinding {
           it.getContainers(slotDescription).forEach { container ->
               runCatching {
                   // Having a certificate is the only thing that decides between a
                   // certificate-and-key container and a key-only container.
                   val isCertificateAndKeyContainer = (container.certificate != null)
                   if (isCertificateAndKeyContainer) {
                       foundContainers.add(CryptoProCertificateAndKeyContainer(
                           CryptoProContainerType.get(container.type),
                           container.alias,
                           X509CertificateHolder(container.certificate),
                           container.getAlgorithm())
                       )
                   } else {
                       foundContainers.add(CryptoProKeyContainer(
                           CryptoProContainerType.get(container.type),
                           container.alias,
                           container.getAlgorithm())
                       )
                   }
               }.printFailure()
           }
       }
    }.printFailure()

    return foundContainers
}

private fun SubjectPublicKeyInfo.isEcdsaPublicKey(): Boolean {
    return algorithm.algorithm == X9ObjectIdentifiers.id_ecPublicKey
}

/**
 * Candidates are first narrowed by key type. With several candidates, those whose key ID equals
 * the certificate ID are preferred, and among several of those the first unused one wins. Example:
 * three matching keys, two with the certificate's ID and the first of those already used, so the
 * second is returned. If no candidate has the ID, the first candidate is returned.
 */
private fun findMatchingPublicKey(certAdapter: Pkcs11CertificateAdapter, keyAdapters: List<Pkcs11PublicKeyAdapter>):
        Pkcs11PublicKeyAdapter? {
    val filteredKeys = when (val publicKey = certAdapter.publicKey) {
        is RSAPublicKey -> {
            filterKeysForRsa(publicKey, keyAdapters)
        }
        else -> {
            val subjectPubKeyInfo = certAdapter.certificateHolder.subjectPublicKeyInfo
            if (subjectPubKeyInfo.isEcdsaPublicKey()) {
                filterKeysForEcdsa(certAdapter.certificateHolder, keyAdapters)
            } else {
                filterKeysForGost(certAdapter.certificateHolder, keyAdapters)
            }
        }
    }

    return when {
        filteredKeys.size == 1 -> filteredKeys.first()
        // firstOrNull on an empty list gives null, meaning no key was found.
        filteredKeys.isEmpty() -> filteredKeys.firstOrNull()
        else -> {
            val keysWithSameId = filteredKeys.filter { it.keyId.contentEquals(certAdapter.certificateId) }
            when {
                keysWithSameId.isEmpty() -> filteredKeys.first()
                keysWithSameId.size == 1 -> keysWithSameId.first()
                else -> keysWithSameId.firstOrNull { !it.isUsed } ?: keysWithSameId.first()
            }
        }
    }
}

private fun filterKeysForRsa(publicKey: RSAPublicKey, keyAdapters: List<Pkcs11PublicKeyAdapter>):
        List<Pkcs11PublicKeyAdapter> {
    check(!(publicKey.modulus.signum() < 0 && publicKey.publicExponent.signum() < 0)) {
        "Modulus or public exponent is less than zero"
    }

    // BigInteger.toByteArray is two's complement and adds a 0x00 sign byte when the top bit is
    // set, so a 2048-bit modulus yields 257 bytes. Stripping leading zeros leaves the unsigned 256
    // bytes. The exponent is left as is, since 65537 encodes as 01 00 01 with no sign byte.
    val modulusBytes = dropPrecedingZeros(publicKey.modulus.toByteArray())
    val publicExponentBytes = publicKey.publicExponent.toByteArray()

    // Keys without a modulus are skipped. The exponent is only compared once the modulus matches.
    return keyAdapters.filter { keyAdapter ->
        keyAdapter.rsaModulus?.contentEquals(modulusBytes) == true &&
        keyAdapter.rsaPublicExponent!!.contentEquals(publicExponentBytes)
    }
}

private fun filterKeysForEcdsa(certHolder: X509CertificateHolder, keyAdapters: List<Pkcs11PublicKeyAdapter>):
        List<Pkcs11PublicKeyAdapter> {
    val subjectPublicKeyInfo = certHolder.subjectPublicKeyInfo

    // Created objects should be encoded to disassemble them into TLV bytes
    val encodedEcPoint = DEROctetString(subjectPublicKeyInfo.publicKeyData.bytes).encoded
    // The algorithm parameters are DER-encoded whole, tag and length included, to be compared with
    // the key's EC parameters as stored bytes.
    val encodedEcParams = subjectPublicKeyInfo.algorithm.parameters.toASN1Primitive().encoded

    return keyAdapters.filter { keyAdapter ->
        keyAdapter.ecPoint?.contentEquals(encodedEcPoint) == true &&
        keyAdapter.ecParams!!.contentEquals(encodedEcParams)
    }
}

private fun filterKeysForGost(certHolder: X509CertificateHolder, keyAdapters: List<Pkcs11PublicKeyAdapter>):
        List<Pkcs11PublicKeyAdapter> {
    // Only keys that expose a GOST public key value can match. The certificate's value is
    // recomputed for each key.
    return keyAdapters.filter {keyAdapter ->  keyAdapter.gostPublicKey?.contentEquals(certHolder.getGostPublicKeyValue()) == true }
}

private fun X509CertificateHolder.getGostPublicKeyValue() : ByteArray {
    // The parsed public key is re-encoded as DER, so the array starts with a tag byte and a length
    // field.
    val UNcompressed = subjectPublicKeyInfo.parsePublicKey().encoded

    // Skip the tag and length bytes (short or long length form) of the encoded value
    val valueOffset = 2 + if (UNcompressed[1].toInt() and 0x80 == 0x80) UNcompressed[1].toInt() and 0x7F else 0

    // Example: a 64-byte value encodes as 04 40 followed by the data. 0x40 lacks the high bit, so
    // the offset is 2. A 128-byte value encodes as 04 81 80, and 0x81 and 0x7F is 1, so the offset
    // is 3.
    return UNcompressed.copyOfRange(valueOffset, UNcompressed.size)
}

/**
 * Please note that this function may throw an exception
 */
internal fun X509CertificateHolder.generateX509Certificate() : X509Certificate {
    // The holder's DER encoding is re-parsed through the JCA X.509 factory and cast to
    // X509Certificate.
    return CertificateFactory.getInstance("X.509").generateCertificate(encoded.inputStream()) as X509Certificate
}

private fun dropPrecedingZeros(array: ByteArray): ByteArray {
    if (array.isEmpty()) {
        return array
    }

    // Strips leading zero bytes, for example 00 C3 5A becomes C3 5A.
    val nonZeroIndex = array.indexOfFirst { it != 0.toByte() }
    return array.copyOfRange(nonZeroIndex, array.size)
}

internal fun Pkcs11PublicKeyObject.getAlgorithm(session: Pkcs11Session): Algorithm? {
    // The key type is read from CKA_KEY_TYPE. Unrecognised types give null.
    val keyType = getKeyTypeAttributeValue(session).getEnumValue(session)

    return when (keyType) {
        // GOST 256-bit keys share one key type, so the hash parameters attribute decides between
        // the 2001 and 2012-256 algorithms.
        Pkcs11KeyType.CKK_GOSTR3410 ->  getGost256Algorithm(this.getByteArrayAttributeValue(
            session, Pkcs11AttributeType.CKA_GOSTR3411_PARAMS).byteArrayValue)
        RtPkcs11KeyType.CKK_GOSTR3410_512 ->  GostAlgorithm2012_512
        Pkcs11KeyType.CKK_EC ->
            EcdsaAlgorithm(getEcdsaCurveName(this.getByteArrayAttributeValue(
                session, Pkcs11AttributeType.CKA_EC_PARAMS).byteArrayValue))
        Pkcs11KeyType.CKK_RSA ->
            RsaAlgorithm(this.getLongAttributeValue(session, Pkcs11AttributeType.CKA_MODULUS_BITS).longValue)
        else -> null
    }
}

/**
 * The DER OID bytes must match exactly; any other value gives null.
 */
private fun getGost256Algorithm(gostR3411ParamsValue: ByteArray): Algorithm? {
    return when {
        gostR3411ParamsValue.contentEquals(GostOids.DER_OID_3411_1994) -> GostAlgorithm2001
        gostR3411ParamsValue.contentEquals(GostOids.DER_OID_3411_2012_256) -> GostAlgorithm2012_256
        else -> null
    }
}

/**
 * An unknown curve gives null here, but getAlgorithm still returns an EcdsaAlgorithm carrying that
 * null name.
 */
private fun getEcdsaCurveName(ecParamsValue: ByteArray): String? {
    return when {
        ecParamsValue.contentEquals(EcParamsOids.DER_OID_SECP256K1) -> "secp256k1"
        ecParamsValue.contentEquals(EcParamsOids.DER_OID_SECP256R1) -> "secp256r1"
        ecParamsValue.contentEquals(EcParamsOids.DER_OID_SECP384R1) -> "secp384r1"
        ecParamsValue.contentEquals(EcParamsOids.DER_OID_SECP521R1) -> "secp521r1"
        else -> null
    }
}

/**
 * Signature and key-exchange variants map to the same algorithm. An RSA modulus size of 0 selects
 * the default RsaAlgorithm(), and unknown algorithm names give null.
 */
private fun CryptoProContainer.getAlgorithm(): Algorithm? {
    return when (algorithm) {
        "GOST3410EL" -> GostAlgorithm2001 // ключи подписи
        "GOST3410DHEL" -> GostAlgorithm2001 // ключи обмена
        "GOST3410_2012_256" -> GostAlgorithm2012_256 // ключи подписи гост 2012 256
        "GOST3410_2012_512" -> GostAlgorithm2012_512 // ключи подписи гост 2012 512
        "GOST3410DH_2012_256" -> GostAlgorithm2012_256 // ключи обмена гост 2012 256
        "GOST3410DH_2012_512" -> GostAlgorithm2012_512 // ключи обмена гост 2012 512
        "RSA" -> if (rsaModulusBits == 0L) RsaAlgorithm() else RsaAlgorithm(rsaModulusBits)
        else -> null
    }
}
