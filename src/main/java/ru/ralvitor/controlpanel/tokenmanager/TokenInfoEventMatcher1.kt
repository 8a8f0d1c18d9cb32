/*
 * Event matcher that accepts any TokenInfoEvent or subclass, judged by the type check alone.
 */
package ru.ralvitor.controlpanel.tokenmanager

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.EventMatcher

internal class TokenInfoEventMatcher1(
    kc: KClass<TokenInfoEvent>
) : EventMatcher<TokenInfoEvent>(kc) {
    override fun match(value: Event) = value is TokenInfoEvent
}
