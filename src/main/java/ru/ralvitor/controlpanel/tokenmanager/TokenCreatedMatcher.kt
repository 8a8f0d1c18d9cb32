/*
 * TokenInfoEvent guard that passes only when the supplied check reports a created token.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument

internal class TokenCreatedMatcher(private val isTokenCreated: () -> Boolean) :
    (EventAndArgument<TokenInfoEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<TokenInfoEvent>) = isTokenCreated()
}
