package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class SlotRemovedEventMatcher(eventClass: KClass<SlotRemovedEvent>) : EventMatcher<SlotRemovedEvent>(eventClass) {
    /**
     * Uses an is check, so any SlotRemovedEvent subtype also matches.
     */
    override fun match(value: Event): Boolean = value is SlotRemovedEvent
}
