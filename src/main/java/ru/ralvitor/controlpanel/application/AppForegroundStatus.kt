package ru.ralvitor.controlpanel.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.StateMachine
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.initialState
import ru.nsk.kstatemachine.invoke
import ru.nsk.kstatemachine.onTriggered
import ru.nsk.kstatemachine.processEvent
import ru.nsk.kstatemachine.state
import ru.nsk.kstatemachine.transition
import ru.ralvitor.shared.utility.Logger

/**
 * A class that provides signal when app's status changes.
 *
 * Starts with [Background][Status.BackgroundStatus] state and then [start][onStart]
 * and [stop][onStop] trigger the app state transitions.
 *
 * Subscribe to [statusFlow] to listen to status changes.
 */
public class AppForegroundStatus(
  private val scope: CoroutineScope = MainScope(),
) : DefaultLifecycleObserver {

    /**
     * Possible app's statuses.
     */
    interface Status : Event {
        object ForegroundStatus : Status
        object BackgroundStatus : Status
    }

    /**
     * Flow with status that emits every time the app transitions to foreground or background.
     */
    private val _statusFlow = MutableSharedFlow<Status>()
    /**
     * There is no replay: a late subscriber does not receive the current status. With no
     * subscriber, emit returns at once and the status is lost.
     */
    val statusFlow = _statusFlow.asSharedFlow()

    /**
     * Duplicate events are filtered here. For example, onStart while already Foreground matches no
     * transition, so nothing is emitted.
     */
    private val stateMachine = createStateMachine(
            name = this::class.simpleName
    ) {
        logger = StateMachine.Logger { message -> Logger.d(AppForegroundStatus::class.qualifiedName) { message } }

        // Starting in Background means nothing is emitted at creation. The first emission is
        // always ForegroundStatus.
        val backgroundState = initialState("Background")
        val foregroundState = state("Foreground")

        backgroundState {
            transition<Status.ForegroundStatus> {
                targetState = foregroundState
                onTriggered {
                    emitStatus(it.event)
                }
            }
        }
        foregroundState {
            transition<Status.BackgroundStatus> {
                targetState = backgroundState
                onTriggered { emitStatus(it.event) }
            }
        }
    }

    /**
     * Notifies that app launched in foreground. E.g when user launches the app from
     * another app via Intent.
     */
    fun foreground() {
        Logger.d(AppForegroundStatus::class.qualifiedName) { "foreground()" }
        // This sends the same event as onStart, so calling both emits only once.
        stateMachine.processEvent(Status.ForegroundStatus)
    }

    override fun onStart(owner: LifecycleOwner) {
        Logger.d(AppForegroundStatus::class.qualifiedName) { "onStart()" }
        stateMachine.processEvent(Status.ForegroundStatus)
    }

    override fun onStop(owner: LifecycleOwner) {
        Logger.d(AppForegroundStatus::class.qualifiedName) { "onStop()" }
        stateMachine.processEvent(Status.BackgroundStatus)
    }

    /**
     * emit suspends until subscribers take the value, so it runs in scope rather than inside the
     * state machine callback.
     */
    private fun emitStatus(status: Status) = scope.launch {
        _statusFlow.emit(status)
    }
}
