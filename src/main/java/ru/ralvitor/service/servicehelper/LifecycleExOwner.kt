package ru.ralvitor.service.servicehelper

/**
 * Interface used to provide an object which provides extended [RalvitorService] lifecycle.
 */
fun interface LifecycleExOwner {
    /**
     * Returns the LifecycleEx that observers register with.
     */
    fun getLifecycleEx(): LifecycleEx
}
