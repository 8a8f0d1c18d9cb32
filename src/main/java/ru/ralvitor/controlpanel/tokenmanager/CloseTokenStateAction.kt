/*
 * Final-state action that closes one token's state, then tells listeners the token list changed.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.TransitionParams

internal class CloseTokenStateAction(
    private val manager: TokenManagerImpl,
    private val tokenState: TokenManagerImpl.TokenStateImpl
) : (DefaultFinalState, TransitionParams<*>) -> Unit {
    override fun invoke(state: DefaultFinalState, transitionParams: TransitionParams<*>) {
        // Closing and reading the list share the tokenStates lock, so the snapshot already lacks
        // this serial; listeners are then called outside the lock.
        val tokenList = synchronized(manager.tokenStates) {
            manager.closeTokenState(tokenState.tokenSerial)
            manager.tokenList
        }
        manager.notify { TokenListChangedNotification(tokenList).invoke(this) }
    }
}
