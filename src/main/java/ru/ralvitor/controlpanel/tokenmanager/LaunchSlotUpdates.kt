/*
 * Starts one child coroutine per slot in the receiver scope and returns without waiting; each
 * coroutine runs updateSlotState and writes into the same slotStates map.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot

internal fun CoroutineScope.launchSlotUpdates(
    slots: List<Pkcs11Slot>,
    slotStates: MutableMap<Pkcs11Slot, SlotState>,
    impl: TokenManagerImpl,
) {
    for (slot in slots) {
        launch { updateSlotState(slotStates, slot, impl) }
    }
}
