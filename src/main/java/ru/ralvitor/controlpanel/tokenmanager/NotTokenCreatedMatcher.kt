/*
 * Guard for a TokenInfoEvent that passes only while the supplied check reports no created token.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.EventAndArgument

internal class NotTokenCreatedMatcher(private val isTokenCreated: () -> Boolean) :
    (EventAndArgument<TokenInfoEvent>) -> Boolean {
    override fun invoke(eventAndArgument: EventAndArgument<TokenInfoEvent>) = !isTokenCreated()
}
