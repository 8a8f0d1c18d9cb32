/*
 * Handles a token-creation transition: it stores the event's token in the token state, then
 * notifies listeners with that token and the manager's current token list.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams

class TokenCreatedListener(
    private val tokenState: TokenManagerImpl.TokenStateImpl,
    private val manager: TokenManagerImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        // The triggering event must be a TokenEvent, or this cast throws ClassCastException.
        val token = (transitionParams.event as TokenEvent).token
        tokenState.token = token
        val tokenList = manager.tokenList
        manager.notify(notifier = TokenCreatedNotification(token, tokenList))
    }
}
