/*
 * Lets a manual NFC removal event through only when the shared token state marks the token as NFC;
 * the event itself is never read.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument

class NfcManualRemoveGuard(
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (EventAndArgument<ManualRemoveNfcTokenEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<ManualRemoveNfcTokenEvent>): Boolean {
        return tokenState.isNfc
    }
}
