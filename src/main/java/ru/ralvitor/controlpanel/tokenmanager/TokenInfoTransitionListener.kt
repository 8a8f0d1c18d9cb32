/*
 * Handles transitions triggered by a TokenInfoEvent. It completes the state's pending slot,
 * updates the NFC flag, merges the slot info into the existing token and stores whether NFC
 * changed.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Transition
import ru.nsk.kstatemachine.TransitionParams
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class TokenInfoTransitionListener(private val tokenState: TokenStateImpl) :
    Transition.Listener {
    override fun onTriggered(transitionParams: TransitionParams<*>) {
        // Requires a TokenInfoEvent here and, below, an already created token.
        val event = transitionParams.event as TokenInfoEvent
        tokenState.slot.get().complete(event.slot)
        val wasNfc = tokenState.isNfc
        tokenState.isNfc = event.slotEvent.slotInfo.isNfc
        val nfcChanged = tokenState.isNfc != wasNfc

        // A change of the NFC state updates the token info without notifying listeners
        if (nfcChanged) {
            tokenState.token!!.mergeInfoSilent(event.slotEvent.slotInfo, false)
        } else {
            tokenState.token!!.mergeInfo(event.slotEvent.slotInfo, false)
        }
        // The argument is true only when isNfc flipped, for example from false to true.
        transitionParams.transition.argument = nfcChanged
    }
}
