/*
 * Shim to io.github.nsk90:kstatemachine-jvm 0.33.0 for the old flat package ru.nsk.kstatemachine.
 * 0.33.0 moved its classes into subpackages and made the machine's calls suspend; this file keeps the
 * names the project's code calls, in the old blocking (non-suspend) form, and hands each one on to the
 * library. Written from the callers; only what they use.
 */
package ru.nsk.kstatemachine

import kotlin.reflect.KClass
import ru.nsk.kstatemachine.state.IFinalState
import ru.nsk.kstatemachine.state.IState.Listener as StateListener
import ru.nsk.kstatemachine.state.activeStates as libraryActiveStates
import ru.nsk.kstatemachine.statemachine.BuildingStateMachine
import ru.nsk.kstatemachine.statemachine.createStdLibStateMachine
import ru.nsk.kstatemachine.statemachine.processEventBlocking
import ru.nsk.kstatemachine.transition.BaseGuardedTransitionBuilder
import ru.nsk.kstatemachine.state.transition as libraryTransition
import ru.nsk.kstatemachine.state.transitionOn as libraryTransitionOn
import ru.nsk.kstatemachine.statemachine.StateMachine as LibraryStateMachine
import ru.nsk.kstatemachine.transition.Transition as LibraryTransition

typealias Event = ru.nsk.kstatemachine.event.Event
typealias IState = ru.nsk.kstatemachine.state.IState
typealias State = ru.nsk.kstatemachine.state.State
typealias DefaultState = ru.nsk.kstatemachine.state.DefaultState
typealias DefaultFinalState = ru.nsk.kstatemachine.state.DefaultFinalState
typealias TransitionParams<E> = ru.nsk.kstatemachine.transition.TransitionParams<E>
typealias EventAndArgument<E> = ru.nsk.kstatemachine.transition.EventAndArgument<E>
typealias TransitionType = ru.nsk.kstatemachine.transition.TransitionType
typealias ProcessingResult = ru.nsk.kstatemachine.statemachine.ProcessingResult

/**
 * The machine as the callers hold it. It is the library's [State] (which its machine is), not the
 * library's StateMachine: that one has processEvent as a suspend member, which would hide the
 * blocking [processEvent] below, and a type of our own would not be the `machine` states hand out.
 * The old interface's members come as extensions ([processEvent], [logger], [ignoredEventHandler],
 * [addState], [activeStates]).
 */
typealias StateMachine = ru.nsk.kstatemachine.state.State

/** The old nested factories, called as `StateMachine.Logger { }` and `StateMachine.IgnoredEventHandler { }`. */
object StateMachineNested {
    /** The old logger took the message itself; the library's hands it over lazily. */
    fun Logger(log: (message: String) -> Unit) = LibraryStateMachine.Logger { lazyMessage -> log(lazyMessage()) }

    /** The old handler took the event and its argument; the library's takes them as one pair. */
    fun IgnoredEventHandler(handler: (event: Event, argument: Any?) -> Unit) =
        LibraryStateMachine.IgnoredEventHandler { handler(it.event, it.argument) }
}

/** A typealias cannot carry nested names, so `StateMachine.` in an expression resolves here. */
val Any.StateMachine get() = StateMachineNested

/**
 * Builds and starts the machine; the library's blocking (standard library) form. The block's receiver is
 * the library's building machine, so `logger` and `ignoredEventHandler` are set on it directly.
 */
fun createStateMachine(name: String? = null, init: BuildingStateMachine.() -> Unit): StateMachine =
    createStdLibStateMachine(name) { init() }

/** Blocking, as the old member was; an event sent from the machine's own callbacks is queued (PENDING). */
fun StateMachine.processEvent(event: Event, argument: Any? = null): ProcessingResult =
    machine.processEventBlocking(event, argument)

var StateMachine.logger: LibraryStateMachine.Logger
    get() = machine.logger
    set(value) {
        (machine as BuildingStateMachine).logger = value
    }

var StateMachine.ignoredEventHandler: LibraryStateMachine.IgnoredEventHandler
    get() = machine.ignoredEventHandler
    set(value) {
        (machine as BuildingStateMachine).ignoredEventHandler = value
    }

fun IState.activeStates(selfIncluding: Boolean = false): Set<IState> = libraryActiveStates(selfIncluding)

fun <S : IState> IState.addState(state: S, init: (S.() -> Unit)? = null): S {
    addState(state)
    init?.invoke(state)
    return state
}

fun <S : IState> IState.addInitialState(state: S, init: (S.() -> Unit)? = null): S =
    addState(state, init).also { setInitialState(it) }

fun <S : IFinalState> IState.addFinalState(state: S, init: (S.() -> Unit)? = null): S = addState(state, init)

fun IState.state(name: String? = null, init: (DefaultState.() -> Unit)? = null) = addState(DefaultState(name), init)

fun IState.initialState(name: String? = null, init: (DefaultState.() -> Unit)? = null) =
    addInitialState(DefaultState(name), init)

fun IState.finalState(name: String? = null, init: (DefaultFinalState.() -> Unit)? = null) =
    addFinalState(DefaultFinalState(name), init)

operator fun <S : IState> S.invoke(block: S.() -> Unit) = block()

fun <S : IState> S.onEntry(block: S.(TransitionParams<*>) -> Unit) = addListener(object : StateListener {
    override suspend fun onEntry(transitionParams: TransitionParams<*>) = block(transitionParams)
})

fun <S : IState> S.onExit(block: S.(TransitionParams<*>) -> Unit) = addListener(object : StateListener {
    override suspend fun onExit(transitionParams: TransitionParams<*>) = block(transitionParams)
})

fun <S : IState> S.onFinished(block: S.(TransitionParams<*>) -> Unit) = addListener(object : StateListener {
    override suspend fun onFinished(transitionParams: TransitionParams<*>) = block(transitionParams)
})

/** The old blocking transition listener; transitions themselves are the library's. */
object Transition {
    interface Listener {
        fun onTriggered(transitionParams: TransitionParams<*>) = Unit
    }
}

/**
 * Old form of the library's EventMatcher: a class given the event class, with a blocking [match]. The
 * callers only define matchers and give none to a transition, so nothing hands it on to the library.
 */
abstract class EventMatcher<E : Event>(val eventClass: KClass<E>) {
    abstract fun match(value: Event): Boolean
}

/** The old builder: a blocking guard and a single [listener]. */
open class TransitionBuilder<E : Event> {
    var guard: EventAndArgument<E>.() -> Boolean = { true }
    var listener: Transition.Listener? = null

    @Suppress("UNCHECKED_CAST")
    fun onTriggered(block: (TransitionParams<E>) -> Unit) {
        listener = object : Transition.Listener {
            override fun onTriggered(transitionParams: TransitionParams<*>) =
                block(transitionParams as TransitionParams<E>)
        }
    }

    @PublishedApi
    internal fun handOn(builder: BaseGuardedTransitionBuilder<E>) {
        val guard = guard
        builder.guard = { guard() }
        listener?.let { listener ->
            builder.listeners += object : LibraryTransition.Listener {
                override suspend fun onTriggered(transitionParams: TransitionParams<*>) =
                    listener.onTriggered(transitionParams)
            }
        }
    }
}

class GuardedTransitionBuilder<E : Event> : TransitionBuilder<E>() {
    var targetState: State? = null
}

class GuardedTransitionOnBuilder<E : Event> : TransitionBuilder<E>() {
    lateinit var targetState: EventAndArgument<E>.() -> State
}

inline fun <reified E : Event> IState.transition(
    name: String? = null,
    targetState: State? = null,
    type: TransitionType = TransitionType.LOCAL,
): LibraryTransition<E> = libraryTransition<E>(name, targetState, type)

inline fun <reified E : Event> IState.transition(
    name: String? = null,
    block: GuardedTransitionBuilder<E>.() -> Unit,
): LibraryTransition<E> {
    val old = GuardedTransitionBuilder<E>().apply(block)
    return libraryTransition<E>(name) {
        old.handOn(this)
        targetState = old.targetState
    }
}

inline fun <reified E : Event> IState.transitionOn(
    name: String? = null,
    block: GuardedTransitionOnBuilder<E>.() -> Unit,
): LibraryTransition<E> {
    val old = GuardedTransitionOnBuilder<E>().apply(block)
    return libraryTransitionOn<E>(name) {
        old.handOn(this)
        targetState = { old.targetState(this) }
    }
}

@Suppress("UNCHECKED_CAST")
fun <E : Event> LibraryTransition<E>.onTriggered(block: (TransitionParams<E>) -> Unit) =
    addListener(object : LibraryTransition.Listener {
        override suspend fun onTriggered(transitionParams: TransitionParams<*>) =
            block(transitionParams as TransitionParams<E>)
    })
