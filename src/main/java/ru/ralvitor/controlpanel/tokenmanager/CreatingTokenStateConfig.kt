/*
 * Wires one state of the token manager's state machine, passed in through invoke: entering it runs
 * CreateTokenOnEntry on tokenState, and leaving it runs ProgressDecrementOnExit. A TokenEvent
 * leads to tokenAvailableState through TokenCreatedListener. An ExceptionEvent or SlotRemovedEvent
 * leads to closedState, each through its own listener that gets the manager and tokenState.
 * Pkcs11FinalizingEvent also leads to closedState.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.TransitionType
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.onExit
import ru.nsk.kstatemachine.transition

/**
 * Configures the state in which the token is being created: the created token moves it to the
 * token available state, errors, slot removal and PKCS#11 finalization to the closed state.
 */
internal class CreatingTokenStateConfig(
    private val closedState: DefaultFinalState,
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val tokenAvailableState: DefaultState,
    private val manager: TokenManagerImpl
) : (DefaultState) -> Unit {
    override fun invoke(state: DefaultState) {
        state.apply {
            onEntry(block = CreateTokenOnEntry(tokenState))
            // The exit block belongs to the state rather than to a transition, so it runs
            // whichever of the four events leaves the state.
            onExit(block = ProgressDecrementOnExit(tokenAvailableState, manager))
            transition<TokenEvent>("Token created") {
                targetState = tokenAvailableState
                // A transition builder holds a single listener; require throws
                // IllegalArgumentException if one was already set.
                require(listener == null) { "Listener is already set, only one listener is allowed in a builder" }
                listener = TokenCreatedListener(tokenState, manager)
            }
            transition<ExceptionEvent> {
                targetState = closedState
                require(listener == null) { "Listener is already set, only one listener is allowed in a builder" }
                listener = TokenExceptionListener(manager, tokenState)
            }
            transition<SlotRemovedEvent> {
                targetState = closedState
                require(listener == null) { "Listener is already set, only one listener is allowed in a builder" }
                listener = TokenSlotRemovedListener(manager, tokenState)
            }
            // Unlike the other two transitions to closedState, finalization gets no listener, so
            // only the state's exit block runs on this path.
            transition<Pkcs11FinalizingEvent>(
                targetState = closedState,
                type = TransitionType.LOCAL
            )
        }
    }
}
