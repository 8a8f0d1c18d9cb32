package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams

class TokenRemovedListener(
    private val tokenManager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        // The lambda receiver is the listener; unlike TokenAvailableNotifier, no Progress value is
        // passed.
        tokenManager.notify { TokenRemovedNotification(tokenState)(this) }
    }
}
