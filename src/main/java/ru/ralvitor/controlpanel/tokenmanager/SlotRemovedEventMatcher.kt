/*
 * Accepts every SlotRemovedEvent, including subclasses, and rejects all other events; the class
 * goes only to the base matcher.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class SlotRemovedEventMatcher(
    kClass: KClass<SlotRemovedEvent>
) : EventMatcher<SlotRemovedEvent>(kClass) {
    override fun match(event: Event): Boolean {
        return when (event) {
            is SlotRemovedEvent -> true
            else -> false
        }
    }
}
