/*
 * Runs the demand chain for BLE search: it builds a BleSearchDemandChain, hands it to a
 * DemandChainStorage, and copies each new current demand of that chain into its own single-shot
 * LiveData for the UI. UI events are forwarded to the held chain, either processed directly or
 * posted. Until a chain has been accepted, _demandChain is null and events are dropped. The sealed
 * types list the steps (permissions, Bluetooth, location service) and the result events that
 * answer them. On clearing, RapidFinishEvent is sent to whatever chain is held.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands

import android.app.Application

import androidx.lifecycle.ViewModel

import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.Event
import ru.ralvitor.controlpanel.utils.Demand
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.controlpanel.utils.DemandChainEvent
import ru.ralvitor.controlpanel.utils.DemandChainRunner
import ru.ralvitor.controlpanel.utils.DemandChainStorage
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.SingleLiveEvent

class BleSearchDemandsViewModel(private val appContext: Application) : ViewModel(),
    DemandChainRunner<BleSearchDemandsViewModel.BleSearchDemand, BleSearchDemandsViewModel.DemandEvent> {
    override val currentDemand
        get() = _currentDemand

    override fun runDemandChain(storage: DemandChainStorage) {
        val demandChain = BleSearchDemandChain(appContext).apply {
            // The chain's currentDemand is observed before the storage is asked to run it, so the
            // first demand it publishes is already mirrored.
            currentDemand.observeForever { newCurrentValue -> _currentDemand.value = newCurrentValue }
        }

        // A false result is only logged, and _demandChain keeps pointing at the chain that is already
        // running, so later events still reach it.
        if (storage.runDemandChain(demandChain)) {
            _demandChain = demandChain
        } else {
            Logger.d(
                BleSearchDemandsViewModel::class.qualifiedName,
                LazyString { "Cannot start ${BleSearchDemandChain::class.simpleName}: $storage is busy" }
            )
        }
    }

    override fun processDemandEvent(event: DemandEvent) {
        // Without an accepted chain this is a no-op.
        _demandChain?.processDemandEvent(event)
    }

    override fun postDemandEvent(event: DemandEvent) {
        _demandChain?.postDemandEvent(event)
    }

    sealed interface BleSearchDemand : Demand {
        class RequestBluetoothPermission : DefaultState(), BleSearchDemand
        class RequestLocationPermission : DefaultState(), BleSearchDemand
        class EnableBluetooth : DefaultState(), BleSearchDemand
        class EnableLocationService : DefaultState(), BleSearchDemand
        /**
         * Unlike the other demands Closed is not a DefaultState; it carries the chain's outcome
         * and defaults to failure.
         */
        class Closed(val isSuccess: Boolean = false) : BleSearchDemand
    }

    sealed class DemandEvent(val isSuccess: Boolean) : Event, DemandChainEvent {
        class BluetoothPermissionRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        class LocationPermissionRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        class EnableBluetoothRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        class LocationServiceRequestDone(isSuccess: Boolean) : DemandEvent(isSuccess)
        /**
         * Always reports isSuccess false.
         */
        object RapidFinishEvent : DemandEvent(false)
    }

    /**
     * SingleLiveEvent, so a demand is delivered as a one-off event to the UI.
     */
    private val _currentDemand = SingleLiveEvent<BleSearchDemand>()
    private var _demandChain: DemandChain<BleSearchDemand, DemandEvent>? = null

    /**
     * Goes through processDemandEvent, so nothing is sent when no chain was accepted.
     */
    override fun onCleared() {
        processDemandEvent(DemandEvent.RapidFinishEvent)
    }
}
