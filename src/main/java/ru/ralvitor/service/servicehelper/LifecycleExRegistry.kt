/*
 * Keeps a set of LifecycleExRegistry observers and passes each bind or start-command event on to
 * every registered observer in turn.
 */
package ru.ralvitor.service.servicehelper

import android.content.Intent

import java.util.concurrent.CopyOnWriteArraySet

import ru.ralvitor.RalvitorService

class LifecycleExRegistry : LifecycleEx {

    /**
     * A copy-on-write set lets observers be added or removed while a notify loop runs, since each
     * loop walks a snapshot; adding the same observer twice keeps one entry.
     */
    private val mObservers = CopyOnWriteArraySet<LifecycleObserverEx>()

    override fun addObserver(observer: LifecycleObserverEx) {
        mObservers.add(observer)
    }

    override fun removeObserver(observer: LifecycleObserverEx) {
        mObservers.remove(observer)
    }

    fun notifyOnBind(intent: Intent, service: RalvitorService) {
        for (observer in mObservers) {
            observer.onBind(intent, service)
        }
    }

    fun notifyOnStartCommand(intent: Intent?, flags: Int, startId: Int, service: RalvitorService) {
        for (observer in mObservers) {
            observer.onStartCommand(intent, flags, startId, service)
        }
    }
}
