/*
 * Small predicates used by TokenModel.fromTokenInfo. The body-colour checks choose the
 * Ecp2Bluetooth colour variant. The interface checks test bits of supportedInterfaces using the
 * same codes that currentInterface holds: 8, 1, 128 and 32.
 */
@file:JvmName("TokenModelKt")

package ru.ralvitor.controlpanel.token.model

import ru.ralvitor.controlpanel.token.Token.Info.TokenInfoHwFeatures
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended
import ru.ralvitor.shared.utility.has

internal fun TokenInfoExtended.isBlackColor() =
    bodyColor == TokenInfoExtended.TokenBodyColor.TOKEN_BODY_COLOR_BLACK

internal fun TokenInfoExtended.isWhiteColor() =
    bodyColor == TokenInfoExtended.TokenBodyColor.TOKEN_BODY_COLOR_WHITE

internal fun TokenInfoHwFeatures.isIsoSupported() = has(supportedInterfaces, 8L)

internal fun TokenInfoHwFeatures.isUsbSupported() = has(supportedInterfaces, 1L)

/**
 * NFC counts as supported when either the type A or the type B bit is set.
 */
internal fun TokenInfoHwFeatures.isNfcSupported() = isNfcTypeASupported() || isNfcTypeBSupported()

private fun TokenInfoHwFeatures.isNfcTypeASupported() = has(supportedInterfaces, 128L)

internal fun TokenInfoHwFeatures.isNfcTypeBSupported() = has(supportedInterfaces, 32L)
