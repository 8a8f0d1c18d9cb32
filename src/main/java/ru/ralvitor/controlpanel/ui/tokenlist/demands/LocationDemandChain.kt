/*
 * Runs location permission demands as a state machine that checks the foreground location
 * permission first, then the background one, and then signals completion. run() builds and starts
 * the machine. On entry, each state either posts its own "done" event when the permission is
 * already held, or publishes itself through currentDemand so that an observer can ask the user and
 * return the result through processDemandEvent or postDemandEvent. finished emits once the machine
 * reaches its final state. Until run() is called, the event methods do nothing.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.Manifest
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.addInitialState
import ru.nsk.kstatemachine.addState
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.finalState
import ru.nsk.kstatemachine.invoke
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.onFinished
import ru.nsk.kstatemachine.processEvent
import ru.nsk.kstatemachine.transition
import ru.nsk.kstatemachine.transitionOn
import ru.ralvitor.controlpanel.ui.blesearch.demands.hasLocationPermission
import ru.ralvitor.controlpanel.ui.postEvent
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.canUseBleFeature
import ru.ralvitor.shared.utility.hasPermission

internal class LocationDemandChain(private val appContext: Application) :
    DemandChain<LocationDemandsViewModel.LocationDemand, LocationDemandsViewModel.DemandEvent> {
    /**
     * Stays null until run(), so events sent earlier are dropped by the safe calls below.
     */
    private var demandsMachine: StateMachine? = null

    private val _currentDemand = MutableLiveData<LocationDemandsViewModel.LocationDemand>()
    override val currentDemand: LiveData<LocationDemandsViewModel.LocationDemand> = _currentDemand

    private val _finished = MutableLiveData<Unit>()
    override val finished: LiveData<Unit> = _finished

    override fun run() {
        demandsMachine = createStateMachine(name = this::class.simpleName) {
            logger = StateMachine.Logger { Logger.v(LocationDemandChain::class.qualifiedName) { it } }

            val requestLocationPermission = addInitialState(
                LocationDemandsViewModel.LocationDemand.RequestLocationPermission()
            )
            val requestBackgroundLocationPermission = addState(
                LocationDemandsViewModel.LocationDemand.RequestBackgroundLocationPermission()
            )
            val finished = finalState("Finished")

            requestLocationPermission {
                onEntry {
                    // Without BLE support or a bonded Ralvitor BLE device, no permission is asked
                    // and the chain ends at once.
                    if (canUseBleFeature(appContext) && appContext.hasBondedRalvitorBle()) {
                        if (appContext.hasLocationPermission()) {
                            // The permission is already granted, so the chain advances as if a
                            // request had succeeded and the observer is never shown this demand.
                            machine.postEvent(LocationDemandsViewModel.DemandEvent.LocationPermissionRequestDone(true))
                        } else {
                            // Exposes this state as the pending demand; the observer is expected
                            // to answer with LocationPermissionRequestDone.
                            _currentDemand.value = this
                        }
                    } else {
                        machine.postEvent(LocationDemandsViewModel.DemandEvent.RapidFinishEvent)
                    }
                }

                transitionOn<LocationDemandsViewModel.DemandEvent.LocationPermissionRequestDone> {
                    // A denied foreground permission skips the background request: isSuccess=false
                    // leads straight to finished, and isSuccess=true moves on to
                    // requestBackgroundLocationPermission.
                    targetState = { if (event.isSuccess) requestBackgroundLocationPermission else finished }
                }
            }

            requestBackgroundLocationPermission {
                onEntry {
                    if (hasPermission(appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        machine.postEvent(
                            LocationDemandsViewModel.DemandEvent.BackgroundLocationPermissionRequestDone(true)
                        )
                    } else {
                        _currentDemand.value = this
                    }
                }
                // Either result of the background request, granted or denied, ends the chain.
                transition<LocationDemandsViewModel.DemandEvent.BackgroundLocationPermissionRequestDone>(
                    targetState = finished
                )
            }

            // Runs on reaching the final state by any route, including RapidFinishEvent.
            onFinished { _finished.value = Unit }
            // Declared on the machine itself rather than on one state, so RapidFinishEvent reaches
            // finished from either request state.
            transition<LocationDemandsViewModel.DemandEvent.RapidFinishEvent>(targetState = finished)
        }
    }

    override fun processDemandEvent(event: LocationDemandsViewModel.DemandEvent) {
        demandsMachine?.processEvent(event)
    }

    override fun postDemandEvent(event: LocationDemandsViewModel.DemandEvent) {
        demandsMachine?.postEvent(event)
    }

    override fun close() {
        // The finish event is posted rather than processed, so it is queued behind any event the
        // machine is already handling; Closed is then published right away.
        postDemandEvent(LocationDemandsViewModel.DemandEvent.RapidFinishEvent)
        _currentDemand.value = LocationDemandsViewModel.LocationDemand.Closed
    }
}
