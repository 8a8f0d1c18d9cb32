package ru.ralvitor.controlpanel.tokenmanager

import kotlinx.coroutines.CoroutineScope
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.TransitionParams

// Starts token creation in the coroutine scope passed as the transition argument
internal class CreateTokenOnEntry(private val tokenState: TokenManagerImpl.TokenStateImpl) :
        (DefaultState, TransitionParams<*>) -> Unit by { _, transitionParams ->
    with(tokenState) { (transitionParams.argument as CoroutineScope).createToken(transitionParams.event as TokenInfoEvent) }
}
