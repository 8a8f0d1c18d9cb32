package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.onTriggered
import ru.nsk.kstatemachine.transition

/**
 * Attaches the token lifecycle transitions to the given state; used as that state's builder block.
 */
class TokenStateTransitionsConfigurator(
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val creatingTokenState: DefaultState,
    private val tokenAvailableState: DefaultState,
    private val closedState: DefaultFinalState,
    private val tokenManager: TokenManagerImpl
) : (DefaultState) -> Unit {
    override fun invoke(state: DefaultState) {
        // Evaluated once here and shared by the three guards below.
        val isTokenCreated = isTokenCreatedCheck(tokenState)
        state.apply {
            transition<TokenInfoEvent>("Creating token") {
                guard = isTokenCreatedGuard(isTokenCreated)
                targetState = creatingTokenState
            }

            // Handles the same event as the transition above; the guards decide which target is
            // taken.
            transition<TokenInfoEvent>("Token available again") {
                guard = tokenAvailableGuard(isTokenCreated)
                targetState = tokenAvailableState
                // When this fires, a Detachable token is marked detached and the slot is reset.
                onTriggered { TokenDetachListener(tokenState).onTriggered(it) }
            }

            // No target state: the event is consumed while staying in the current state
            transition<Pkcs11FinalizingEvent>("Hide pkcs11 finalization for NFC card out of range") {
                guard = pkcs11FinalizingGuard(tokenState, isTokenCreated)
            }

            transition<ManualRemoveNfcTokenEvent> {
                guard = manualRemoveGuard(tokenState)
                targetState = closedState
                onTriggered { ManualRemoveListener(tokenManager, tokenState).onTriggered(it) }
            }
        }
    }
}
