/*
 * Transition matching that accepts any event which is a CloseEvent, subclasses included.
 */
package ru.ralvitor.controlpanel.tokenmanager

import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher
import kotlin.reflect.KClass

class CloseEventMatcher(eventClass: KClass<CloseEvent>) : EventMatcher<CloseEvent>(eventClass) {
    /**
     * Only the type is checked, so every CloseEvent matches regardless of its contents.
     */
    override fun match(value: Event) = value is CloseEvent
}
