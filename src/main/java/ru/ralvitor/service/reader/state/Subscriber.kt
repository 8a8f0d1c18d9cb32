/*
 * Contract for objects that attach to Observables and can drop every subscription at once.
 */
package ru.ralvitor.service.reader.state

import java.util.Observable

interface Subscriber {

    fun subscribe(observable: Observable)

    fun unsubscribeAll()

}
