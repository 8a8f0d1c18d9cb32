/*
 * Runs the token list's chain of startup demands as a KStateMachine: an optional notification
 * permission request, then exactly one battery-optimization step (in one or two states), an
 * optional Bluetooth permission request, and a final state. Each demand state publishes itself to
 * currentDemand on entry. The UI answers with the matching Done event through processDemandEvent
 * or postDemandEvent, and that event moves the machine to the next state. Events do nothing until
 * run has created the machine. Reaching the final state sets finished, and close forces the
 * machine there with RapidFinishEvent.
 */
package ru.ralvitor.controlpanel.ui.tokenlist.demands

import android.Manifest
import android.app.Application
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.nsk.kstatemachine.IState
import ru.nsk.kstatemachine.State
import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.addInitialState
import ru.nsk.kstatemachine.addState
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.finalState
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.onFinished
import ru.nsk.kstatemachine.processEvent
import ru.nsk.kstatemachine.transition
import ru.nsk.kstatemachine.transitionOn
import ru.ralvitor.controlpanel.ui.batteryoptimization.CommonBatteryOptimizationFragment
import ru.ralvitor.controlpanel.ui.hasCustomBatterySettings
import ru.ralvitor.controlpanel.ui.postEvent
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.BluetoothPermissionRequestDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.CommonWarnBatteryOptimizationsDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.CustomWarnBatteryOptimizationsDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.NotificationPermissionRequestDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.RapidFinishEvent
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.SupportBatteryOptimizationDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.DemandEvent.SystemWarnBatteryOptimizationsDone
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.Closed
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.CommonWarnBatteryOptimizations
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.CustomWarnBatteryOptimizations
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.RequestBluetoothPermission
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.RequestNotificationPermission
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.SupportBatteryOptimization
import ru.ralvitor.controlpanel.ui.tokenlist.demands.TokenListDemandsViewModel.TokenListDemand.SystemWarnBatteryOptimizations
import ru.ralvitor.controlpanel.utils.DemandChain
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.hasPermission
import ru.ralvitor.shared.utility.isAndroidAtLeast
import ru.ralvitor.shared.utility.onAndroidAtLeast

internal class TokenListDemandChain(private val appContext: Application) : DemandChain<TokenListDemand, DemandEvent> {

    // State machine takes care of chain of demands and transitions from one demand
    // to another. In the end machine enters Finished state and _finished is set.
    private var demandsMachine: StateMachine? = null

    /**
     * Set to Unit by the machine's onFinished handler once the Finished state is reached.
     */
    private val _finished = MutableLiveData<Unit>()
    override val finished: LiveData<Unit>
        get() = _finished

    /**
     * Holds the demand whose entry handler last ran, or Closed after close.
     */
    private val _currentDemand = MutableLiveData<TokenListDemand>()
    override val currentDemand: LiveData<TokenListDemand>
        get() = _currentDemand

    /**
     * Each call builds a new machine and replaces the previous reference.
     */
    override fun run() {

        demandsMachine = createStateMachine(this::class.simpleName) {

            // Forwards the machine's own log messages to the app Logger at verbose level, wrapped
            // in LazyString.
            logger = StateMachine.Logger {
                Logger.v(TokenListDemandChain::class.qualifiedName, LazyString { it })
            }

            // Demand screen will show only one demand at a time, but we go by the chain, where
            // previous demand is followed by next demand in chain.

            lateinit var followingState: State
            // Declared lateinit because the targetState lambdas that read these run only when a
            // transition fires, after both have been assigned below. requestBluetoothPermission is
            // assigned only on Android S and above, and every branch that targets it checks for S
            // first.
            lateinit var requestBluetoothPermission: State

            val finishedState = finalState("Finished")

            // On TIRAMISU and above the notification request is the initial state. The flag stops
            // the battery state added below from also being marked initial.
            val isNotificationPermissionNeeded = if (isAndroidAtLeast(Build.VERSION_CODES.TIRAMISU)) {

                addInitialState(RequestNotificationPermission()) {
                    onEntry { _currentDemand.value = this }

                    transitionOn<NotificationPermissionRequestDone> {
                        targetState = { followingState }
                    }
                }

                true
            } else {
                false
            }

            // Exactly one branch runs, checked in order: custom settings on S+, custom settings
            // below S, the common warning while its show count is not exceeded, and otherwise the
            // support screen. The value is the branch's first state. For example, custom settings
            // on TIRAMISU gives: notification, custom warning, system warning, Bluetooth,
            // Finished.
            followingState = if (hasCustomBatterySettings() && isAndroidAtLeast(Build.VERSION_CODES.S)) {

                val systemWarnBatteryOptimizations = addState(SystemWarnBatteryOptimizations()) {

                    onEntry { _currentDemand.value = this }

                    transitionOn<SystemWarnBatteryOptimizationsDone> {
                        // This branch exists only on S and above, so the Bluetooth state is
                        // assigned before any event can reach this transition.
                        targetState = { requestBluetoothPermission }
                    }
                }

                // This state's return value becomes followingState, and it is initial only when no
                // notification state was added.
                addState(
                    isInitialState = !isNotificationPermissionNeeded,
                    state = CustomWarnBatteryOptimizations()
                ) {

                    onEntry { _currentDemand.value = this }

                    // Uses a direct target because the system warning state already exists at this
                    // point.
                    transition<CustomWarnBatteryOptimizationsDone>(targetState = systemWarnBatteryOptimizations)
                }
            } else if (hasCustomBatterySettings()) {

                addState(
                    isInitialState = !isNotificationPermissionNeeded,
                    state = CustomWarnBatteryOptimizations()
                ) {

                    onEntry { _currentDemand.value = this }

                    // Below S no Bluetooth state is added, so this chain ends here.
                    transition<CustomWarnBatteryOptimizationsDone>(targetState = finishedState)
                }
            } else if (!CommonBatteryOptimizationFragment.isExceededShowNumber(appContext)) {

                addState(
                    isInitialState = !isNotificationPermissionNeeded,
                    state = CommonWarnBatteryOptimizations()
                ) {

                    onEntry { _currentDemand.value = this }

                    transitionOn<CommonWarnBatteryOptimizationsDone> {
                        // The target is chosen when the event arrives. On S+ it goes to the
                        // Bluetooth request, and below S it finishes.
                        targetState = {
                            if (isAndroidAtLeast(Build.VERSION_CODES.S)) requestBluetoothPermission else finishedState
                        }
                    }
                }
            } else {

                addState(
                    isInitialState = !isNotificationPermissionNeeded,
                    state = SupportBatteryOptimization()
                ) {

                    onEntry { _currentDemand.value = this }

                    // Chooses its target the same way as the common warning, by Android version at
                    // transition time.
                    transitionOn<SupportBatteryOptimizationDone> {
                        targetState = {
                            if (isAndroidAtLeast(Build.VERSION_CODES.S)) requestBluetoothPermission else finishedState
                        }
                    }
                }
            }

            // Added only on S and above, where BLUETOOTH_CONNECT is a runtime permission, matching
            // the version checks in the targets above.
            onAndroidAtLeast(Build.VERSION_CODES.S) {

                requestBluetoothPermission =
                    addState(RequestBluetoothPermission()) {

                        onEntry {

                            // skip the demand when the permission is already granted
                            if (appContext.hasPermission(Manifest.permission.BLUETOOTH_CONNECT)) {

                                // When the permission is already granted, the state sends its own
                                // Done event and never sets currentDemand, so the screen never
                                // shows it.
                                machine.postEvent(BluetoothPermissionRequestDone)
                            } else {

                                _currentDemand.value = this
                            }
                        }

                        // The Bluetooth request is always the last demand in the chain.
                        transition<BluetoothPermissionRequestDone>(targetState = finishedState)
                    }
            }

            // This handler also runs after RapidFinishEvent, because that event moves the machine
            // to the same final state.
            onFinished {

                _finished.value = Unit
            }

            // finishes the chain from any demand
            transition<RapidFinishEvent>(targetState = finishedState)
        }
    }

    /**
     * Handles the event at once. Before run, demandsMachine is null and the event is dropped.
     */
    override fun processDemandEvent(event: DemandEvent) {
        demandsMachine?.processEvent(event)
    }

    /**
     * Goes through the postEvent helper instead of handling the event immediately. It is also
     * dropped before run.
     */
    override fun postDemandEvent(event: DemandEvent) {
        demandsMachine?.postEvent(event)
    }

    /**
     * Sets currentDemand to Closed right after posting the finish event, so observers see Closed
     * whether or not the machine has reached Finished yet.
     */
    override fun close() {

        // interrupt everything and make sure there's no demand fragment
        postDemandEvent(RapidFinishEvent)
        _currentDemand.value = Closed
    }

    /**
     * Lets each battery branch add its state with one call, making it initial or ordinary
     * depending on whether a notification state comes first.
     */
    private fun <S : IState> StateMachine.addState(
        isInitialState: Boolean,
        state: S,
        init: (S.() -> Unit)? = null
    ): S = if (isInitialState) addInitialState(state, init) else addState(state, init)
}
