/*
 * Extension helpers over the PKCS#11 wrapper: a flags and type check on extended token info, a
 * read of vendor hardware-feature attributes, and serial formatting. getTokenInfoHwFeatures opens
 * its own session, looks up the one hardware-feature object of the vendor token-info type, and
 * reads two long attributes and one string attribute from it. It then builds a TokenInfoHwFeatures
 * from them, and the session is closed when use ends.
 */
@file:JvmName("TokenKt")

package ru.ralvitor.controlpanel.token

import java.util.Locale
import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11StringAttribute
import ru.ralvitor.pkcs11wrapper.attribute.longvalue.Pkcs11HardwareFeatureTypeAttribute
import ru.ralvitor.pkcs11wrapper.attribute.longvalue.Pkcs11ObjectClassAttribute
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ObjectClass
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11AttributeType
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11HardwareFeatureType
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended
import ru.ralvitor.shared.utility.has

/**
 * True only when the flags contain 64 and tokenType is exactly 105. Either test failing alone
 * gives false.
 */
fun TokenInfoExtended.isSmRequired(): Boolean =
    flags.has(64L) && tokenType == 105L

/**
 * The use block closes the session even when the lookup or an attribute read throws. Because the
 * object handle is read with this same session, every read stays inside the block.
 */
internal fun Pkcs11Token.getTokenInfoHwFeatures(): Token.Info.TokenInfoHwFeatures =
    openSession(false).use { session ->
        val tokenInfoFeature = session.objectManager.findSingleObject(
            listOf(
                Pkcs11ObjectClassAttribute(Pkcs11AttributeType.CKA_CLASS, Pkcs11ObjectClass.CKO_HW_FEATURE),
                Pkcs11HardwareFeatureTypeAttribute(
                    Pkcs11AttributeType.CKA_HW_FEATURE_TYPE,
                    RtPkcs11HardwareFeatureType.CKH_VENDOR_TOKEN_INFO
                )
            )
        )

        // The interface values are passed on as raw longs. The model name may be null.
        return@use Token.Info.TokenInfoHwFeatures(
            currentInterface = tokenInfoFeature.getLongAttributeValue(
                session,
                RtPkcs11AttributeType.CKA_VENDOR_CURRENT_TOKEN_INTERFACE
            ).longValue,
            supportedInterfaces = tokenInfoFeature.getLongAttributeValue(
                session,
                RtPkcs11AttributeType.CKA_VENDOR_SUPPORTED_TOKEN_INTERFACE
            ).longValue,
            vendorModelName = tokenInfoFeature.getStringAttributeValue(session, RtPkcs11AttributeType.CKA_VENDOR_MODEL_NAME)
                .getValueOrNull()
        )
    }

/**
 * An absent attribute and an empty string both become null, so callers need only one check.
 */
private fun Pkcs11StringAttribute.getValueOrNull() =
    if (isPresent && !isEmpty) stringValue else null

/**
 * The serial as the token card shows it: the hex serial read as a number, in decimal, zero-padded
 * to 10 digits. A non-hex serial throws NumberFormatException.
 */
fun toSerialDec(tokenSerialHex: String): String =
    String.format(Locale.getDefault(), "%010d", tokenSerialHex.toLong(16))
