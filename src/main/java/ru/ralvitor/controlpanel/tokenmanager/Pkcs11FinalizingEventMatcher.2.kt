package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class Pkcs11FinalizingEventMatcher(
    kClass: KClass<Pkcs11FinalizingEvent>
) : EventMatcher<Pkcs11FinalizingEvent>(kClass) {
    override fun match(event: Event): Boolean {
        // Matches Pkcs11FinalizingEvent and its subclasses; every other event is rejected.
        return when (event) {
            is Pkcs11FinalizingEvent -> true
            else -> false
        }
    }
}
