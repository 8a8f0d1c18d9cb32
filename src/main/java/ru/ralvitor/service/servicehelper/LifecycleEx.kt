package ru.ralvitor.service.servicehelper

/**
 * Extended RalvitorService lifecycle, delivering bind and start-command events to registered
 * observers.
 */
interface LifecycleEx {

    /**
     * Register an observer which will be notified of [RalvitorService] lifecycle changes.
     * @param observer an observer to register
     */
    fun addObserver(observer: LifecycleObserverEx)

    /**
     * Unregister an observer which was previously registered through [addObserver] call. This
     * causes an observer to no longer be notified of [RalvitorService] lifecycle changes.
     * @param observer an observer to unregister
     */
    fun removeObserver(observer: LifecycleObserverEx)
}
