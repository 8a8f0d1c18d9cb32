/*
 * Lets a state machine transition match any TokenEvent instance.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class TokenEventMatcher(eventClass: KClass<TokenEvent>) : EventMatcher<TokenEvent>(eventClass) {
    /**
     * Subclasses match too, and eventClass is not consulted here.
     */
    override fun match(value: Event): Boolean = value is TokenEvent
}
