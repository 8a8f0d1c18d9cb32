/*
 * Runs as a state entry action and tells token manager listeners that the token is available, with
 * a progress decrement.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.TransitionParams

class TokenAvailableNotifier(
    private val tokenManager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (DefaultState, TransitionParams<*>) -> Unit {
    override fun invoke(state: DefaultState, params: TransitionParams<*>) {
        // The transition argument counts only when it is a Boolean; null or any other type gives
        // false, so only a true argument reports a changed interface.
        val isInterfaceChanged = params.transition.argument as? Boolean ?: false
        tokenManager.notify(
            TokenManagerImpl.Progress.Decrement,
            TokenAvailableNotification(tokenState, isInterfaceChanged)
        )
    }
}
