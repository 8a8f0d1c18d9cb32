package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams

class TokenExceptionListener(
    private val manager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        manager.notify {
            // Attached only to ExceptionEvent transitions; listeners receive the serial of the
            // token being closed.
            onTokenError(tokenState.tokenSerial, (transitionParams.event as ExceptionEvent).exception)
        }
    }
}
