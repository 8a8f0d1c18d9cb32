/*
 * Event matcher that accepts any event whose type is Pkcs11FinalizingEvent or a subclass of it.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

internal class Pkcs11FinalizingEventMatcher(
    kc: KClass<Pkcs11FinalizingEvent>
) : EventMatcher<Pkcs11FinalizingEvent>(kc) {
    override fun match(value: Event) = value is Pkcs11FinalizingEvent
}
