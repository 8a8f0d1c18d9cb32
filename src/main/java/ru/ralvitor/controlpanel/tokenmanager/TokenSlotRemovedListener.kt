package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams

class TokenSlotRemovedListener(
    private val manager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        manager.notify {
            // Attached only to SlotRemovedEvent transitions, so the cast holds; listeners receive
            // the event itself.
            onTokenRemoved(tokenState.tokenSerial, transitionParams.event as SlotRemovedEvent)
        }
    }
}
