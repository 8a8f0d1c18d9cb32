package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

class Pkcs11FinalizingEventMatcher(eventClass: KClass<Pkcs11FinalizingEvent>) :
        EventMatcher<Pkcs11FinalizingEvent>(eventClass) {
    /**
     * Uses an is check, so any Pkcs11FinalizingEvent subtype also matches.
     */
    override fun match(value: Event): Boolean = value is Pkcs11FinalizingEvent
}
