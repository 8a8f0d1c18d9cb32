/*
 * On leaving a state, asks the token manager to decrement its in-progress counter, with a no-op
 * listener action.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.TransitionParams

/**
 * tokenAvailableState is the only exit target that skips the decrement.
 */
internal class ProgressDecrementOnExit(
    private val tokenAvailableState: DefaultState,
    private val tokenManager: TokenManagerImpl
) : (DefaultState, TransitionParams<*>) -> Unit by { _, transitionParams ->
    // The in-progress counter is decremented unless the token becomes available
    if (transitionParams.direction.targetState != tokenAvailableState) {
        tokenManager.notify(TokenManagerImpl.Progress.Decrement, EmptyListenerAction)
    }
}
