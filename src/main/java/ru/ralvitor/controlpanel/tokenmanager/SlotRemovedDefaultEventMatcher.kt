/*
 * Matches any event that is a SlotRemovedEvent or a subclass, whatever it carries; the class is
 * only handed to the base matcher.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class SlotRemovedDefaultEventMatcher(
    kClass: KClass<SlotRemovedEvent>
) : EventMatcher<SlotRemovedEvent>(kClass) {
    override fun match(event: Event): Boolean {
        // Every other event type returns false, so the transition does not fire.
        return when (event) {
            is SlotRemovedEvent -> true
            else -> false
        }
    }
}
