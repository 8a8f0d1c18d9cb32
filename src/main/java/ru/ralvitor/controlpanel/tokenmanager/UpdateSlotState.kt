/*
 * Reads one slot's info and, if a token is present, its token info, then stores both as that
 * slot's entry in the shared map.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.logExecutionTime

internal suspend fun updateSlotState(
    slotStates: MutableMap<Pkcs11Slot, SlotState>,
    slot: Pkcs11Slot,
    impl: TokenManagerImpl,
) {
    try {
        val slotInfo = logExecutionTime("C_GetSlotInfo") {
            slot.slotInfo
        }

        val tokenInfo = if (slotInfo.isTokenPresent) {
            impl.getTokenInfo(slot, slotInfo.isNfc)
        } else {
            null
        }
        slotStates[slot] = SlotState(slotInfo, tokenInfo)
    } catch (e: Exception) {
        // A failure at any step skips the write below, so the slot keeps whatever entry the map
        // already held.
        Logger.w(TokenManagerImpl::class.qualifiedName, e) { "Slot ${slot.id}" }
    }
}
