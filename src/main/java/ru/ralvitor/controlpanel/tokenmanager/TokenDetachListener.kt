/*
 * Runs on a transition, marking a detachable token as detached and then clearing the slot in the
 * token state.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams
import ru.ralvitor.controlpanel.token.model.Detachable

class TokenDetachListener(private val tokenState: TokenManagerImpl.TokenStateImpl) : Transition.Listener{
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        // Skipped when there is no token or its model is not Detachable.
        tokenState.token?.takeIf { it.info.model is Detachable }?.mergeInfo(isDetached = true)
        // The slot is cleared in every case, even with no token.
        tokenState.resetSlot()
    }
}
