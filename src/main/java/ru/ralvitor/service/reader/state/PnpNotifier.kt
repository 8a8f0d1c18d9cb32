/*
 * Observable whose notifyObservers always broadcasts, with a reader-name constant kept beside it.
 */
package ru.ralvitor.service.reader.state

import java.util.Observable

class PnpNotifier : Observable() {

    companion object {
        const val READER_NAME = "\\\\?PnP?\\Notification"
    }

    @Synchronized
    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }

}
