/*
 * Relays state-change events from one PcscReader to java.util observers. It is registered as the
 * reader's listener only while at least one observer is attached. Reset callbacks are dropped.
 */
package ru.ralvitor.service.reader.state

import java.util.Observable
import java.util.Observer
import ru.ralvitor.service.handle.Handle
import ru.ralvitor.service.reader.PcscReader

class PcscReaderNotifier(private val reader: PcscReader) : Observable(), PcscReader.StateListener {

    @Synchronized
    override fun addObserver(observer: Observer) {
        // Checked before super.addObserver, so only the first observer attaches this notifier to
        // the reader.
        if (countObservers() == 0) {
            reader.addStateListener(this)
        }
        super.addObserver(observer)
    }

    @Synchronized
    override fun deleteObserver(observer: Observer) {
        super.deleteObserver(observer)
        if (countObservers() == 0) {
            reader.removeStateListener(this)
        }
    }

    @Synchronized
    override fun notifyObservers(data: Any?) {
        // Without setChanged, Observable.notifyObservers would return without calling anyone.
        setChanged()
        super.notifyObservers(data)
    }

    override fun onReaderStateChanged(event: ReaderStateEvent) {
        notifyObservers(event)
    }

    override fun onReaderReset(reader: PcscReader, sourceHandle: Handle) {
        // Resets are not forwarded to observers
    }

}
