package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class ManualRemoveNfcTokenEventMatcher(
    kClass: KClass<ManualRemoveNfcTokenEvent>
) : EventMatcher<ManualRemoveNfcTokenEvent>(kClass) {
    override fun match(event: Event): Boolean {
        // Matches ManualRemoveNfcTokenEvent and its subclasses; every other event is rejected.
        return when (event) {
            is ManualRemoveNfcTokenEvent -> true
            else -> false
        }
    }
}
