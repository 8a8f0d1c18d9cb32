/*
 * Contract for a closeable chain that publishes its current Demand, accepts events and signals
 * finished.
 */
package ru.ralvitor.controlpanel.utils

import androidx.lifecycle.LiveData
import java.io.Closeable

interface DemandChain<D : Demand, E : DemandChainEvent> : Closeable {
    val currentDemand: LiveData<D>
    val finished: LiveData<Unit>

    fun run()
    fun processDemandEvent(event: E)
    fun postDemandEvent(event: E)
}
