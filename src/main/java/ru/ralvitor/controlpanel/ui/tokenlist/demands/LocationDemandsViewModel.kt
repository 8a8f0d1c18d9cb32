/*
 * Runs a chain of location-permission demands and republishes its current step to the UI.
 * runDemandChain builds a LocationDemandChain, copies each demand it emits into a SingleLiveEvent
 * and passes the chain to the storage to run. UI results come back as DemandEvent values that are
 * forwarded to the chain. When the view model is cleared, the chain is told to finish early.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.Event
import ru.ralvitor.controlpanel.utils.Demand
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.controlpanel.utils.DemandChainEvent
import ru.ralvitor.controlpanel.utils.DemandChainRunner
import ru.ralvitor.controlpanel.utils.DemandChainStorage
import ru.ralvitor.shared.utility.SingleLiveEvent

class LocationDemandsViewModel(private val appContext: Application) : ViewModel(),
    DemandChainRunner<LocationDemandsViewModel.LocationDemand,
            LocationDemandsViewModel.DemandEvent> {

    sealed interface LocationDemand : Demand {
        class RequestLocationPermission : DefaultState(), LocationDemand

        class RequestBackgroundLocationPermission : DefaultState(), LocationDemand

        object Closed : LocationDemand
    }

    sealed class DemandEvent(val isSuccess: Boolean) : Event, DemandChainEvent {
        class LocationPermissionRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        class BackgroundLocationPermissionRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        object RapidFinishEvent : DemandEvent(false)
    }

    /**
     * Null until runDemandChain is called; before then the process and post methods drop events
     * and return Unit.
     */
    private var _demandChain: DemandChain<LocationDemand, DemandEvent>? = null
    private val _currentDemand = SingleLiveEvent<LocationDemand>()
    override val currentDemand: LiveData<LocationDemand> get() = _currentDemand

    override fun runDemandChain(storage: DemandChainStorage) {
        _demandChain = LocationDemandChain(appContext).apply {
            // Copies every demand the chain emits into _currentDemand, which the UI reads through
            // currentDemand.
            currentDemand.observeForever {
                _currentDemand.value = it
            }
        }
        storage.runDemandChain(_demandChain!!)
    }

    /**
     * The elvis yields Unit when no chain exists, so the result type is Unit either way.
     */
    override fun processDemandEvent(event: DemandEvent) = _demandChain?.processDemandEvent(event) ?: Unit

    override fun postDemandEvent(event: DemandEvent) = _demandChain?.postDemandEvent(event) ?: Unit

    override fun onCleared() {
        // Sends RapidFinishEvent, whose isSuccess is false, to the chain if one was started.
        processDemandEvent(DemandEvent.RapidFinishEvent)
    }
}
