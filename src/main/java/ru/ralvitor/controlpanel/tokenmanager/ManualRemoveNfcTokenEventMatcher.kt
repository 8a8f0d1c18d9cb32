/*
 * Event matcher that accepts any event that is a ManualRemoveNfcTokenEvent, including subclasses,
 * by a plain type check.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

internal class ManualRemoveNfcTokenEventMatcher(
    kc: KClass<ManualRemoveNfcTokenEvent>
) : EventMatcher<ManualRemoveNfcTokenEvent>(kc) {
    override fun match(value: Event) = value is ManualRemoveNfcTokenEvent
}
