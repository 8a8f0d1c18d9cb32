/*
 * Reports a failed token creation: when an exception transition fires, listeners receive a
 * TokenCreationFailedNotification built from the transition parameters and this token's state.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams

class TokenExceptionListener(
    private val manager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        // Attached only to ExceptionEvent transitions, so the cast holds.
        @Suppress("UNCHECKED_CAST")
        manager.notify(
            notifier = TokenCreationFailedNotification(transitionParams as TransitionParams<ExceptionEvent>, tokenState)
        )
    }
}
