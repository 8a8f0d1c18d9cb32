/*
 * Configures one token's available state: entering it notifies listeners, and removal, manual
 * removal or finalization events choose the next state according to isNfc.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.onTriggered
import ru.nsk.kstatemachine.transition

/**
 * On slot removal an NFC card is marked detached and returns to the empty state, while other tokens close
 * and report removal. Pkcs11 finalization resets quietly, with no removal notice.
 */
internal class TokenAvailableStateConfig(
    private val tokenManager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val slotEmptyState: DefaultState,
    private val closedState: DefaultFinalState
) : (DefaultState) -> Unit by { state ->
    with(tokenState) {
        state.onEntry(block = TokenAvailableNotifier(tokenManager, tokenState))

        // This transition and the next one have opposite isNfc guards, so a SlotRemovedEvent takes
        // exactly one of them for a given token.
        state.transition<SlotRemovedEvent>("NFC card out of range") {
            guard = { isNfc }
            targetState = slotEmptyState

            onTriggered { TokenDetachListener(tokenState).onTriggered(it) }
        }

        state.transition<SlotRemovedEvent> {
            guard = { !isNfc }
            targetState = closedState

            // The token!! assumes the token was set when it was created; a null token throws here
            // instead of notifying.
            onTriggered { tokenManager.notify { onTokenRemoved(tokenState.token!!) } }
        }

        // Only NFC tokens accept a manual removal; for any other token this event matches no
        // transition here.
        state.transition<ManualRemoveNfcTokenEvent> {
            guard = { isNfc }
            targetState = closedState

            onTriggered { tokenManager.notify { onTokenRemoved(tokenState.token!!) } }
        }

        // There is no guard, so both NFC and other tokens drop back to the empty slot state.
        state.transition<Pkcs11FinalizingEvent>("Hide pkcs11 finalization") {
            targetState = slotEmptyState

            onTriggered { resetSlot() }
        }
    }
}
