/*
 * Lets a slot removal event through only when the shared token state marks the token as NFC,
 * ignoring the event's contents.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument

class NfcSlotRemovedGuard(
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (EventAndArgument<SlotRemovedEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<SlotRemovedEvent>): Boolean {
        return tokenState.isNfc
    }
}
