/*
 * Runs a chain of demands for the token list screen and exposes the chain's progress as LiveData.
 * On creation the ViewModel fires runDemands once; the screen then calls runDemandChain with a
 * storage, which builds a TokenListDemandChain and mirrors its current demand into currentDemand
 * through a shared observer. Events from the UI are relayed to the accepted chain in _demandChain.
 * When the ViewModel is cleared, it sends RapidFinishEvent and detaches the observer.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.Event
import ru.ralvitor.controlpanel.utils.Demand
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.controlpanel.utils.DemandChainEvent
import ru.ralvitor.controlpanel.utils.DemandChainRunner
import ru.ralvitor.controlpanel.utils.DemandChainStorage
import ru.ralvitor.shared.utility.singleliveevent.MutableSingleLiveEvent

class TokenListDemandsViewModel(private val appContext: Application) : ViewModel(),
    DemandChainRunner<TokenListDemandsViewModel.TokenListDemand, TokenListDemandsViewModel.DemandEvent> {

    override val currentDemand: LiveData<TokenListDemand> get() = _currentDemand

    fun getRunDemands(): LiveData<Unit> = _runDemands

    override fun runDemandChain(storage: DemandChainStorage) {
        val demandChain = TokenListDemandChain(appContext)
        // observeForever is not tied to a lifecycle, so the observer stays attached until
        // onCleared removes it.
        demandChain.currentDemand.observeForever(observer)
        // While the storage is busy, _demandChain keeps pointing at the chain that already runs,
        // so later events still reach it.
        if (storage.runDemandChain(demandChain)) _demandChain = demandChain
    }

    override fun processDemandEvent(event: DemandEvent) {
        // Before any chain has been accepted, _demandChain is null and the event is silently
        // dropped.
        _demandChain?.processDemandEvent(event)
    }

    override fun postDemandEvent(event: DemandEvent) {
        _demandChain?.postDemandEvent(event)
    }

    override fun onCleared() {
        // This runs before the observer is removed, so any demand the chain emits in response
        // still reaches _currentDemand.
        processDemandEvent(DemandEvent.RapidFinishEvent)
        _demandChain?.currentDemand?.removeObserver(observer)
    }

    sealed class DemandEvent : Event, DemandChainEvent {
        object NotificationPermissionRequestDone : DemandEvent()
        object BluetoothPermissionRequestDone : DemandEvent()
        object CommonWarnBatteryOptimizationsDone : DemandEvent()
        object CustomWarnBatteryOptimizationsDone : DemandEvent()
        object SystemWarnBatteryOptimizationsDone : DemandEvent()
        object SupportBatteryOptimizationDone : DemandEvent()

        /**
         * Sent from onCleared to end the chain early.
         */
        object RapidFinishEvent : DemandEvent()
    }

    interface TokenListDemand : Demand {
        object Closed : TokenListDemand

        class RequestNotificationPermission : DefaultState(), TokenListDemand

        class RequestBluetoothPermission : DefaultState(), TokenListDemand

        class CommonWarnBatteryOptimizations : DefaultState(), TokenListDemand

        class CustomWarnBatteryOptimizations : DefaultState(), TokenListDemand

        class SystemWarnBatteryOptimizations : DefaultState(), TokenListDemand

        class SupportBatteryOptimization : DefaultState(), TokenListDemand
    }

    private val _runDemands: MutableSingleLiveEvent<Unit> =
        MutableSingleLiveEvent<Unit>()
    /**
     * Filled only by the observer below, which copies each demand emitted by the active chain.
     */
    private val _currentDemand: MutableSingleLiveEvent<TokenListDemand> =
        MutableSingleLiveEvent<TokenListDemand>()
    private var _demandChain: DemandChain<TokenListDemand, DemandEvent>? = null

    private val observer = Observer<TokenListDemand> { _currentDemand.value = it }

    init {
        // Fires once per ViewModel instance, prompting the observing screen to call
        // runDemandChain.
        _runDemands.call()
    }
}
