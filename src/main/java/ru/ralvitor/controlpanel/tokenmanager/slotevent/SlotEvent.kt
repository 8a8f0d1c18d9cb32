package ru.ralvitor.controlpanel.tokenmanager.slotevent

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

/**
 * A slot with the slot info read for it. [isFromSlotList] is true when the event comes from the
 * slot list read after C_Initialize, false when C_WaitForSlotEvent reported it.
 */
data class SlotEvent(
    val slot: Pkcs11Slot,
    val slotInfo: Pkcs11SlotInfo,
    val isFromSlotList: Boolean,
)
