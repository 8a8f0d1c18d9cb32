/*
 * When its transition fires, asks the token manager to notify its listeners that the token held by
 * this state was removed, using a TokenRemovedNotifier.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class TokenRemovedListener(
    private val tokenManager: TokenManagerImpl,
    private val tokenState: TokenStateImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        tokenManager.notify(notifier = TokenRemovedNotifier(tokenState))
    }
}
