/*
 * Lets a state machine transition match any ExceptionEvent instance.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class ExceptionEventMatcher(eventClass: KClass<ExceptionEvent>) : EventMatcher<ExceptionEvent>(eventClass) {
    /**
     * Subclasses match too, and eventClass is not consulted here.
     */
    override fun match(value: Event): Boolean = value is ExceptionEvent
}
