/*
 * Lets a slot removal event through only when the token is not NFC, the exact opposite of
 * NfcSlotRemovedGuard on the same state.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument

class NonNfcSlotRemovedGuard(
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (EventAndArgument<SlotRemovedEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<SlotRemovedEvent>): Boolean {
        return !tokenState.isNfc
    }
}
