@file:JvmName("TokenManagerKt")

package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo

/**
 * Matched by substring, so longer descriptions containing this text also count.
 */
private const val NFC_READER_NAME = "Aktiv Ralvitor ECP NFC"

// A slot belongs to the NFC reader when its description contains the reader name.
internal val Pkcs11SlotInfo.isNfc: Boolean
    get() = slotDescription.contains(NFC_READER_NAME)
