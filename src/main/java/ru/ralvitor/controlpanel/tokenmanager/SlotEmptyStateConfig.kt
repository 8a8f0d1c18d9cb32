/*
 * Adds the transitions of the slot-empty state to a given state, all guarded by the shared token
 * state. A TokenInfoEvent leads to token creation or back to the available token, depending on
 * whether a token was already created. A PKCS#11 finalizing event for an NFC token is absorbed
 * without leaving the state. A manual NFC removal closes the machine and runs the removal
 * listener.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.onTriggered
import ru.nsk.kstatemachine.transition

internal class SlotEmptyStateConfig(
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val creatingTokenState: DefaultState,
    private val tokenAvailableState: DefaultState,
    private val closedState: DefaultFinalState,
    private val tokenManager: TokenManagerImpl
) : (DefaultState) -> Unit {
    override fun invoke(state: DefaultState) {
        // One check object serves all three guards below, so they judge token creation the same
        // way.
        val isTokenCreated = TokenCreatedCheck(tokenState)
        state.apply {
            transition<TokenInfoEvent>("Creating token") {
                guard = NotTokenCreatedMatcher(isTokenCreated)
                targetState = creatingTokenState
            }

            transition<TokenInfoEvent>("Token available again") {
                guard = TokenCreatedMatcher(isTokenCreated)
                targetState = tokenAvailableState
                // The token gets the new slot, and whether its interface changed is passed on to
                // the token available state.
                onTriggered { TokenInfoTransitionListener(tokenState).onTriggered(it) }
            }

            // No target state: the event is consumed while staying in the current state
            transition<Pkcs11FinalizingEvent>("Hide pkcs11 finalization for NFC card out of range") {
                guard = NfcAndTokenCreatedMatcher(tokenState, isTokenCreated)
            }

            // Only NFC tokens take this path; for any other token the event finds no matching
            // transition here.
            transition<ManualRemoveNfcTokenEvent> {
                guard = IsNfcMatcher(tokenState)
                targetState = closedState
                // The removal listener runs while the machine moves into the final closed state.
                onTriggered { TokenRemovedListener(tokenManager, tokenState).onTriggered(it) }
            }
        }
    }
}
