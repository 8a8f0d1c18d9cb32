/*
 * Guard for a manual NFC token removal event. It ignores the event and passes only while the token
 * state's isNfc flag is set.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument
import ru.ralvitor.controlpanel.tokenmanager.TokenManagerImpl.TokenStateImpl

internal class IsNfcMatcher(private val tokenState: TokenStateImpl) :
    (EventAndArgument<ManualRemoveNfcTokenEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<ManualRemoveNfcTokenEvent>) =
        tokenState.isNfc
}
