/*
 * Drives a BLE token search screen with a two-state machine that scans only while the bound BLE
 * service is connected and the observed fragment is started. Lifecycle callbacks and service
 * connect/disconnect callbacks feed events into the machine. Entering the scanning state starts
 * the scan, and leaving it stops the scan and empties the results. Tokens reported through the
 * binder scan callback are collected on the main thread in one list and published as LiveData,
 * alongside a progress flag and a separate bonding result.
 */
package ru.ralvitor.controlpanel.ui.blesearch

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.TransitionType
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.initialState
import ru.nsk.kstatemachine.invoke
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.onExit
import ru.nsk.kstatemachine.processEvent
import ru.nsk.kstatemachine.state
import ru.nsk.kstatemachine.transition
import ru.ralvitor.bleapi.BleApi
import ru.ralvitor.bleapi.BleDeviceData
import ru.ralvitor.bleapi.BleScanCallback
import ru.ralvitor.bleapi.isBleSuccess
import ru.ralvitor.controlpanel.ui.showErrorToast
import ru.ralvitor.controlpanel.utils.bleApiBinding
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.SingleLiveEvent
import ru.ralvitor.shared.utility.binding.CloseableBinding

class BleSearchViewModel(private val appContext: Application) : ViewModel(),
    DefaultLifecycleObserver {

    /**
     * Single backing store for scan results; the same list instance is posted to _bleTokens after
     * every change.
     */
    private val bleTokenList = mutableListOf<BleTokenData>()
    private val _bleTokens = MutableLiveData<List<BleTokenData>>()
    val bleTokens: LiveData<List<BleTokenData>>
        get() = _bleTokens

    private val _firstTokenSearchProgress = MutableLiveData<Boolean>()
    /**
     * Repeated equal values are dropped, so each onTokenFound setting false reaches observers only
     * once.
     */
    val firstTokenSearchProgress =
        _firstTokenSearchProgress.distinctUntilChanged()

    private val _createBondResult = SingleLiveEvent<Result<Unit>>()
    val createBondResult: LiveData<Result<Unit>>
        get() = _createBondResult

    private var isFragmentStarted = false

    /**
     * The bonding call runs on IO. A thrown exception and a non-success status (via check) both
     * end up as Result.failure, and the result is posted back on the main dispatcher.
     */
    fun createBond(data: BleTokenData) = viewModelScope.launch {
        _createBondResult.value = runCatching {
            val status = withContext(Dispatchers.IO) { bleApiBinding.api!!.createBond(data.tokenSerial) }
            check(status.isBleSuccess) { "Cannot start bonding process" }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Set before the event so the transition guard already sees the fragment as started.
        isFragmentStarted = true
        bleScanStateMachine.processEvent(BleScanEvent.StartEvent)
    }

    override fun onStop(owner: LifecycleOwner) {
        // Scanning continues across configuration changes
        if (!(owner as Fragment).requireActivity().isChangingConfigurations) {
            // The cast throws ClassCastException unless this observer is registered on a
            // Fragment's lifecycle.
            isFragmentStarted = false
            bleScanStateMachine.processEvent(BleScanEvent.StopEvent)
        }
    }

    override fun onCleared() {
        // Stops the scan directly, without an event to the machine, before the service binding is
        // released.
        stopScan()
        bleApiBinding.close()
    }

    private fun startScan() {
        try {
            bleApiBinding.api!!.startScan(bleScanCallback)
            // True means the scan is running and no token has arrived yet; onTokenFound clears it.
            _firstTokenSearchProgress.value = true
        } catch (e: Exception) {
            _firstTokenSearchProgress.value = false
            showErrorToast(appContext, e)
        }
    }

    private fun stopScan() {
        _firstTokenSearchProgress.value = false
        try {
            // Safe call because this also runs on the exit caused by ServiceDisconnectedEvent,
            // when the API may be gone.
            bleApiBinding.api?.stopScan()
        } catch (e: Exception) {
            showErrorToast(appContext, e)
        }
    }

    /**
     * Both conditions must hold, so whichever of StartEvent or ServiceConnectedEvent comes second
     * starts the scan. For example, if onStart arrives before binding, its guard fails and
     * ServiceConnectedEvent later passes.
     */
    private fun isBleScanPossible() = bleApiBinding.api != null && isFragmentStarted

    private fun createBleScanStateMachine() = createStateMachine(this::class.simpleName) {
        logger = StateMachine.Logger { message -> Logger.v(BleSearchViewModel::class.qualifiedName) { message } }
        val awaitingScanState = initialState("awaitingScan")
        val scanningState = state("scanning")
        awaitingScanState {
            transition<BleScanEvent.StartEvent>("Ble search fragment in foreground") {
                targetState = scanningState
                guard = { isBleScanPossible() }
            }
            transition<BleScanEvent.ServiceConnectedEvent>("Service connected") {
                targetState = scanningState
                guard = { isBleScanPossible() }
            }
        }
        scanningState {
            onEntry { startScan() }
            // Clearing and republishing the list makes the screen drop tokens from the previous
            // scan.
            onExit {
                stopScan()
                bleTokenList.clear()
                _bleTokens.value = bleTokenList
            }
            transition<BleScanEvent.StopEvent>(
                "Ble search fragment has called onStop()",
                targetState = awaitingScanState,
                type = TransitionType.LOCAL
            )
            transition<BleScanEvent.ServiceDisconnectedEvent>(
                "Service disconnected",
                targetState = awaitingScanState,
                type = TransitionType.LOCAL
            )
        }
    }

    private val bleScanStateMachine = createBleScanStateMachine()

    private val bleScanCallback = object : BleScanCallback.Stub() {
        override fun onTokenFound(device: BleDeviceData) {
            // Binder calls arrive off the main thread; launching on viewModelScope keeps list
            // mutation and setValue on the main thread.
            viewModelScope.launch {
                BleTokenData(device.address, device.tokenSerial, device.name)
                    .also { Logger.d(BleSearchViewModel::class.qualifiedName) { "onTokenFound $it" } }
                    .let(bleTokenList::add)
                _bleTokens.value = bleTokenList
                _firstTokenSearchProgress.value = false
            }
        }

        override fun onTokenLost(device: BleDeviceData) {
            viewModelScope.launch {
                // Removes every entry with the lost serial. The progress flag returns to true once
                // the list is empty, e.g. when the only token is lost.
                bleTokenList.filter { it.tokenSerial == device.tokenSerial }
                    .onEach { Logger.d(BleSearchViewModel::class.qualifiedName) { "onTokenLost $it" } }
                    .let(bleTokenList::removeAll)
                _bleTokens.value = bleTokenList
                _firstTokenSearchProgress.value = bleTokenList.isEmpty()
            }
        }
    }

    /**
     * Declared last, so the state machine that its connect and disconnect callbacks drive is
     * already initialized.
     */
    private val bleApiBinding: CloseableBinding<BleApi> = appContext.bleApiBinding(
        onDisconnected = { bleScanStateMachine.processEvent(BleScanEvent.ServiceDisconnectedEvent) },
        onConnected = { bleScanStateMachine.processEvent(BleScanEvent.ServiceConnectedEvent) },
    )
}
