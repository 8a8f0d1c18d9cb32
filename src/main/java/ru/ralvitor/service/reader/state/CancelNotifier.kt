/*
 * Sets the changed flag before each broadcast, so every notifyObservers call reaches all
 * registered observers.
 */
package ru.ralvitor.service.reader.state

import java.util.Observable

class CancelNotifier : Observable() {

    @Synchronized
    override fun notifyObservers(data: Any) {
        setChanged()
        super.notifyObservers(data)
    }
}
