/*
 * Pairs one slot's info with its token info, which is null when the slot reports no token present.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo

internal class SlotState(val slotInfo: Pkcs11SlotInfo, val tokenInfo: Pkcs11TokenInfo?)
