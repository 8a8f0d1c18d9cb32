/*
 * Contract for starting a demand chain through a DemandChainStorage, accepting events and exposing
 * the current demand.
 */
package ru.ralvitor.controlpanel.utils

import androidx.lifecycle.LiveData

interface DemandChainRunner<D : Demand, E : DemandChainEvent> {
    fun runDemandChain(storage: DemandChainStorage)
    fun processDemandEvent(event: E)
    fun postDemandEvent(event: E)
    val currentDemand: LiveData<D>
}
