/*
 * Reads the slot's info property from a suspending context.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

internal suspend fun Pkcs11Slot.readSlotInfo(): Pkcs11SlotInfo = slotInfo
