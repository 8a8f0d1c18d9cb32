/*
 * Walks the user through the prerequisites for a Bluetooth LE search as a state machine with one
 * state per demand. On entry each state checks whether its prerequisite already holds; if so it
 * posts its own success event and moves on, otherwise it publishes itself through currentDemand so
 * the UI can act and answer with a DemandEvent. A failed step jumps to the final state, which
 * records the result and signals finished. run must be called before events have any effect, and
 * close forces the chain to end and publishes a Closed demand.
 */
package ru.ralvitor.controlpanel.ui.blesearch.demands

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.nsk.kstatemachine.*
import ru.ralvitor.controlpanel.ui.postEvent
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.onAndroidAtLeast
import ru.ralvitor.shared.utility.requireBluetoothManager

/**
 * appContext is used only for the permission, location service and Bluetooth adapter checks.
 */
internal class BleSearchDemandChain(
    private val appContext: Application
) :
    DemandChain<BleSearchDemandsViewModel.BleSearchDemand, BleSearchDemandsViewModel.DemandEvent> {

    /**
     * Stays null until run builds the machine, so events sent earlier are dropped by the safe
     * calls below.
     */
    private var demandsMachine: StateMachine? = null

    override val currentDemand: LiveData<BleSearchDemandsViewModel.BleSearchDemand>
        get() = _currentDemand
    private val _currentDemand = MutableLiveData<BleSearchDemandsViewModel.BleSearchDemand>()

    override val finished: LiveData<Unit>
        get() = _finished
    private val _finished = MutableLiveData<Unit>()

    /**
     * Each call builds a new machine and replaces the previous reference.
     */
    override fun run() {
        demandsMachine = createStateMachine(this::class.simpleName) {
            logger = StateMachine.Logger {
                Logger.v(BleSearchDemandChain::class.qualifiedName, LazyString { it })
            }

            val requestLocationPermissionState = addState(
                BleSearchDemandsViewModel.BleSearchDemand.RequestLocationPermission()
            )
            // Assigned only on Android 12 and later, and the initial-state choice below reads it
            // only under the same API check, so it is never read uninitialized.
            lateinit var requestBluetoothPermission: State
            val enableLocationServiceState = addState(
                BleSearchDemandsViewModel.BleSearchDemand.EnableLocationService()
            )
            val enableBluetoothState = addState(
                BleSearchDemandsViewModel.BleSearchDemand.EnableBluetooth()
            )
            val finishedState = addFinalState(Finished())

            requestLocationPermissionState {
                // Setting this state as the current demand is the only way the UI learns what to
                // ask for; an already granted permission never reaches the UI.
                onEntry {
                    if (appContext.hasLocationPermission())
                        machine.postEvent(
                            BleSearchDemandsViewModel.DemandEvent.LocationPermissionRequestDone(true)
                        )
                    else
                        _currentDemand.value = this
                }

                // A refusal ends the chain instead of trying the later steps.
                transitionOn<BleSearchDemandsViewModel.DemandEvent.LocationPermissionRequestDone> {
                    targetState = {
                        if (event.isSuccess) enableLocationServiceState else finishedState
                    }
                }
            }

            enableLocationServiceState {
                onEntry {
                    if (appContext.isLocationServiceEnabled())
                        machine.postEvent(
                            BleSearchDemandsViewModel.DemandEvent.LocationServiceRequestDone(true)
                        )
                    else
                        _currentDemand.value = this
                }

                transitionOn<BleSearchDemandsViewModel.DemandEvent.LocationServiceRequestDone> {
                    targetState = {
                        if (event.isSuccess) enableBluetoothState else finishedState
                    }
                }
            }

            // This state leads straight to the Bluetooth step, so on Android 12+ the location
            // permission and location service states are never entered.
            onAndroidAtLeast(31) {
                requestBluetoothPermission =
                    addState(BleSearchDemandsViewModel.BleSearchDemand.RequestBluetoothPermission()) {
                        onEntry {
                            if (appContext.hasAndroidSBluetoothPermissions())
                                machine.postEvent(
                                    BleSearchDemandsViewModel.DemandEvent.BluetoothPermissionRequestDone(true)
                                )
                            else
                                _currentDemand.value = this
                        }

                        transitionOn<BleSearchDemandsViewModel.DemandEvent.BluetoothPermissionRequestDone> {
                            targetState = {
                                if (event.isSuccess) enableBluetoothState else finishedState
                            }
                        }
                    }
            }

            enableBluetoothState {
                onEntry {
                    if (appContext.requireBluetoothManager().adapter.isEnabled)
                        machine.postEvent(
                            BleSearchDemandsViewModel.DemandEvent.EnableBluetoothRequestDone(true)
                        )
                    else
                        _currentDemand.value = this
                }

                // Enabling Bluetooth is the last step whatever the answer, and its isSuccess
                // becomes the chain's result: with permissions granted but the adapter off, the
                // chain publishes EnableBluetooth, and an answer of
                // EnableBluetoothRequestDone(false) finishes with isSuccess false.
                transition<BleSearchDemandsViewModel.DemandEvent.EnableBluetoothRequestDone>(
                    targetState = finishedState
                )
            }

            finishedState.onEntry {
                // Takes the result from whichever event caused entry, including RapidFinishEvent
                // from close; the cast relies on every event reaching this state being a
                // DemandEvent.
                isSuccess = (it.event as BleSearchDemandsViewModel.DemandEvent).isSuccess
            }
            // Signals observers of finished once the final state is reached.
            onFinished { _finished.value = Unit }

            // Declared on the machine itself, so it applies from any active state and lets close
            // end the chain at any step.
            transition<BleSearchDemandsViewModel.DemandEvent.RapidFinishEvent>(targetState = finishedState)

            // On Android 12+ the chain starts from the Bluetooth permission request
            setInitialState(
                if (isAndroidAtLeast(31)) requestBluetoothPermission else requestLocationPermissionState
            )
        }
    }

    override fun processDemandEvent(event: BleSearchDemandsViewModel.DemandEvent) {
        demandsMachine?.processEvent(event)
    }

    override fun postDemandEvent(event: BleSearchDemandsViewModel.DemandEvent) {
        demandsMachine?.postEvent(event)
    }

    /**
     * The result is read only if the final state is already active when checked; otherwise, or
     * before run, Closed reports false.
     */
    override fun close() {
        postDemandEvent(BleSearchDemandsViewModel.DemandEvent.RapidFinishEvent)
        val finished =
            demandsMachine?.activeStates()?.find { it is Finished } as? Finished
        _currentDemand.value =
            BleSearchDemandsViewModel.BleSearchDemand.Closed(finished?.isSuccess ?: false)
    }

    /**
     * Final state carrying the success flag written on entry and read by close.
     */
    private class Finished(var isSuccess: Boolean = false) : DefaultFinalState()
}
