/*
 * Builds the per-token state machine, which starts in slotEmpty. The tokenAvailable and
 * creatingToken states are each set up by their own config object. The final closed state runs
 * CloseTokenStateAction on entry. Machine logs go to the debug log.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.finalState
import ru.nsk.kstatemachine.ignoredEventHandler
import ru.nsk.kstatemachine.initialState
import ru.nsk.kstatemachine.invoke
import ru.nsk.kstatemachine.logger
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.state
import ru.nsk.kstatemachine.transition
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger

internal class TokenStateSetupStateMachine(
    private val manager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (StateMachine) -> Unit {

    override fun invoke(stateMachine: StateMachine) {
        stateMachine.logger = StateMachine.Logger {
            Logger.d(TokenManagerImpl::class.qualifiedName, LazyString { it })
        }

        val slotEmpty = stateMachine.initialState("slotEmpty")
        val tokenAvailable = stateMachine.state("tokenAvailable")
        val creatingToken = stateMachine.state("creatingToken")
        val closed = stateMachine.finalState("closed")

        slotEmpty(SlotEmptyStateConfig(tokenState, creatingToken, tokenAvailable, closed, manager))
        tokenAvailable(TokenAvailableStateConfig(manager, tokenState, slotEmpty, closed))
        creatingToken(CreatingTokenStateConfig(closed, tokenState, tokenAvailable, manager))
        closed.onEntry(block = CloseTokenStateAction(manager, tokenState))

        // Declared on the machine itself, so a CloseEvent reaches closed from whichever state is
        // active.
        stateMachine.transition<CloseEvent>(
            name = "Closing",
            targetState = closed
        )

        // When no state handles a TokenInfoEvent, progress is still decremented, and listeners get
        // EmptyListenerAction. Other ignored events are dropped silently.
        stateMachine.ignoredEventHandler = StateMachine.IgnoredEventHandler { event, _ ->
            if (event is TokenInfoEvent) {
                manager.notify(
                    TokenManagerImpl.Progress.Decrement,
                    EmptyListenerAction
                )
            }
        }
    }
}
