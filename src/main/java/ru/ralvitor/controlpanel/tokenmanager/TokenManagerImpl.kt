/*
 * Tracks the tokens found in PKCS#11 slots as one TokenStateImpl per serial, each driven by its
 * own state machine. After PKCS#11 initialization, a job reads every slot and closes the states of
 * tokens that disappeared. It then turns each slot into a slot event handled on the main
 * dispatcher, and only after that subscribes to live slot events. Before finalization, that job is
 * cancelled and every state of the module receives a finalizing event. Listeners get notifications
 * through notify, which also maintains a shared counter of pending token communications.
 */
package ru.ralvitor.controlpanel.tokenmanager

import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.ProcessingResult
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.processEvent
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEventProvider
import ru.ralvitor.controlpanel.utils.ProgressCounter
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.pkcs11wrapper.main.IPkcs11Module
import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Module
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.pkcs11wrapper.ralvitor.main.RtPkcs11Token
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.logExecutionTime

/**
 * Manages connected RuTokens.
 */
class TokenManagerImpl(
    internal val tokenFactory: TokenFactory
) : TokenManager, SlotEventProvider.Listener, Token.Listener {
    /**
     * The direction notify applies to the shared progress counter before any listener is called.
     */
    internal enum class Progress {
        Increment, Decrement,
    }

    /**
     * The job that reads the slots and then listens for slot events, kept so beforePkcs11Finalize
     * can cancel it. It is null before initialization and after finalization.
     */
    private var eventJob: Job? = null

    /**
     * Keyed by token serial. Single lookups go through the synchronized wrapper, but any iteration
     * must hold its lock, as tokenList, beforePkcs11Finalize and findTokenStateBySlot do.
     */
    internal val tokenStates = Collections.synchronizedMap(mutableMapOf<String, TokenStateImpl>())
    /**
     * Copy-on-write, so notify can iterate while listeners are added or removed. A listener added
     * twice is kept only once.
     */
    private val listeners = CopyOnWriteArraySet<TokenManager.Listener>()
    private val progressNotifier = ProgressCounter()

    /**
     * A snapshot built under the map lock. States whose token is still null are skipped, so the
     * list can be shorter than the map.
     */
    override val tokenList: List<Token>
        get() = synchronized(tokenStates) {
            mutableListOf<Token>().apply {
                tokenStates.forEach { (_, tokenState) ->
                    tokenState.token?.let(::add)
                }
            }
        }

    override fun addListener(listener: TokenManager.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: TokenManager.Listener) {
        listeners.remove(listener)
    }

    override fun getTokenBySerial(tokenSerial: String): Token? {
        return tokenStates[tokenSerial]?.token
    }

    override fun requireTokenBySerial(tokenSerial: String): Token {
        return checkNotNull(getTokenBySerial(tokenSerial)) {
            "Token not found, serial: $tokenSerial"
        }
    }

    /**
     * Only an NFC state with a constructed Token can be removed this way, and the state machine
     * does the removal. An unknown serial throws IllegalStateException; a non-NFC token throws
     * IllegalArgumentException.
     */
    override fun removeNfcToken(tokenSerial: String) {
        tokenStates[tokenSerial]?.let {
            require(it.isNfc) { "Token with serial: $tokenSerial is not NFC card" }
            checkNotNull(it.token) { "Token with serial: $tokenSerial is not constructed yet" }
            it.processEvent(ManualRemoveNfcTokenEvent)
        } ?: error("Token not found for serial: $tokenSerial")
    }

    /**
     * Raises the progress counter on the main dispatcher before reading. On failure, the counter
     * is lowered and listeners are told before the exception is rethrown. On success the counter
     * stays raised, so the matching decrement is left to the caller.
     */
    internal suspend fun getTokenInfo(slot: Pkcs11Slot, isNfc: Boolean): Pkcs11TokenInfo {
        return withContext(Dispatchers.Main) {
            notify(Progress.Increment, CommunicationBeginNotification(slot))
            try {
                Pkcs11CallScope.withPkcs11CallContext { readTokenInfoLogged(slot) }
            } catch (e: Exception) {
                notify(Progress.Decrement, CommunicationFailedNotification(slot, isNfc, e))
                throw e
            }
        }
    }

    /**
     * Existing slots are read before the SlotEventProvider subscription, so present tokens are
     * handled first. The cast requires a Pkcs11Module. Because launchEvents gets this coroutine's
     * scope, cancelling eventJob also stops the events.
     */
    override fun onPkcs11Initialized(scope: CoroutineScope, pkcs11Module: Pkcs11BaseModule) {
        Logger.d(TokenManagerImpl::class.qualifiedName) { "onPkcs11Initialized()" }
        eventJob = scope.launch {
            updateTokenStates(pkcs11Module)
            SlotEventProvider(pkcs11Module as Pkcs11Module).run {
                addListener(this@TokenManagerImpl)
                launchEvents(this@launch)
            }
        }
    }

    override fun beforePkcs11Finalize(
        @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
        pkcs11Module: Pkcs11BaseModule
    ) {
        Logger.d(TokenManagerImpl::class.qualifiedName) { "beforePkcs11Finalize()" }
        // Stop handling slot events before pkcs11 finalization
        eventJob?.cancel()
        eventJob = null

        // The matching states are copied out under the lock and handled after it is released,
        // since processing an event can reach closeTokenState and modify the map.
        synchronized(tokenStates) {
            tokenStates.values.filter { it.module == pkcs11Module }
        }.forEach { tokenState ->
            tokenState.processEvent(Pkcs11FinalizingEvent)
        }
    }

    /**
     * Forwarded to the listeners without changing the progress counter.
     */
    override fun onTokenInfoUpdated(token: Token, tokenInfo: Token.Info) {
        notify(notifier = TokenInfoUpdatedNotification(token, tokenInfo))
    }

    override suspend fun onSlotEvent(event: SlotEvent) {
        processSlotEvent(event)
    }

    private suspend fun processSlotEvent(event: SlotEvent, tokenInfo: Pkcs11TokenInfo? = null) {
        withContext(Dispatchers.Main) {
            // The scope is passed on as the event argument, so the token creation is its child
            // and the caller waits until it has finished.
            handleSlotEvent(event, tokenInfo, this)
        }
    }

    /**
     * If the slot list fails, the failure is only logged and no token state changes. Otherwise all
     * slots are read concurrently into slotStates, and coroutineScope waits for every read.
     * Missing tokens are then removed, and the slots are processed one at a time.
     */
    private suspend fun updateTokenStates(pkcs11Module: Pkcs11BaseModule) {
        Pkcs11CallScope.withPkcs11CallContext {
            val slots = try {
                logExecutionTime("C_GetSlotList") { getSlots(pkcs11Module) }
            } catch (e: Exception) {
                Logger.w(TokenManagerImpl::class.qualifiedName, e) { "C_GetSlotList failed. Cause: " }
                return@withPkcs11CallContext
            }
            Logger.v(TokenManagerImpl::class.qualifiedName) { "C_GetSlotList slots: $slots" }

            val slotStates = Collections.synchronizedMap(mutableMapOf<Pkcs11Slot, SlotState>())
            coroutineScope { launchSlotUpdates(slots, slotStates, this@TokenManagerImpl) }

            // Tokens removed while PKCS#11 was finalized are closed before the slots are handled
            withContext(Dispatchers.Main) {
                removeMissingTokens(this@TokenManagerImpl, pkcs11Module, slotStates)
            }
            slotStates.forEach { (slot, slotState) ->
                val slotEvent = SlotEvent(slot, slotState.slotInfo, true)
                // The token info already read is passed on, so it is not read a second time.
                processSlotEvent(slotEvent, slotState.tokenInfo)
            }
        }
    }

    /**
     * A state matches only while its slot deferred holds a completed, uncancelled value equal to
     * slot, so states whose slot was reset never match.
     */
    internal fun findTokenStateBySlot(slot: Pkcs11Slot): TokenStateImpl? {
        synchronized(tokenStates) {
            return tokenStates.values.firstOrNull { tokenState ->
                val knownSlotId = tokenState.slot.get()
                knownSlotId.isCompleted &&
                    !knownSlotId.isCancelled && knownSlotId.getCompleted() == slot
            }
        }
    }

    /**
     * The state is taken out of the map before it is closed. Closing cancels its slot, so pending
     * getPkcs11Token callers receive a CancellationException. An unknown serial is only logged.
     */
    internal fun closeTokenState(tokenSerial: String) {
        Logger.v(TokenManagerImpl::class.qualifiedName) { "Closing TokenState for serial $tokenSerial" }
        tokenStates.remove(tokenSerial)?.close()
            ?: Logger.d(TokenManagerImpl::class.qualifiedName) { "Can not find TokenState for serial $tokenSerial" }
    }

    /**
     * The counter changes once, before the loop. Each listener then gets onProgressChanged, but
     * only if the counter reported a change, followed by the notifier. With a null progress, only
     * the notifier runs.
     */
    internal fun notify(progress: Progress? = null, notifier: TokenManager.Listener.() -> Unit) {
        val updated = when (progress) {
            null -> false
            Progress.Increment -> progressNotifier.increment()
            Progress.Decrement -> progressNotifier.decrement()
        }
        listeners.forEach {
            if (updated) {
                it.onProgressChanged(progressNotifier.progress)
            }
            notifier(it)
        }
    }

    /**
     * State of the token in a slot of a specific pkcs11 module.
     */
    inner class TokenStateImpl(
        private val slotEvent: SlotEvent,
        override val tokenSerial: String
    ) : TokenManager.TokenState {
        /**
         * Initialized first, so setupStateMachine runs before module, slot, token and isNfc are
         * assigned.
         */
        private val stateMachine = setupStateMachine()
        val module: IPkcs11Module = slotEvent.slot.module

        /**
         * Slot of the token, reset when the token state is closed.
         */
        val slot = AtomicReference(CompletableDeferred(slotEvent.slot))

        /**
         * While the slot is reset, this suspends until a new slot completes. If the awaited
         * deferred is cancelled, it throws CancellationException.
         */
        override suspend fun getPkcs11Token(): RtPkcs11Token =
            slot.get().await().token as RtPkcs11Token

        /**
         * Remains null until assigned. tokenList and removeNfcToken treat null as not constructed
         * yet.
         */
        var token: Token? = null
        var isNfc = slotEvent.slotInfo.isNfc

        fun processEvent(event: Event, argument: Any? = null): ProcessingResult =
            stateMachine.processEvent(event, argument)

        override fun close() {
            resetSlot()
        }

        /**
         * Cancel current [slot] id and set non-completed [slot].
         */
        internal fun resetSlot() {
            // Installing an uncompleted deferred before cancelling the old one makes current
            // waiters fail, while later callers wait for the next slot.
            slot.getAndSet(CompletableDeferred()).cancel(
                CancellationException("token slot id was reset")
            )
        }

        /**
         * Launched in the caller's scope, so under processSlotEvent the creation is a child of
         * that withContext block and finishes before the event counts as handled.
         */
        internal fun CoroutineScope.createToken(event: TokenInfoEvent) = launch {
            CreateTokenAction(this@TokenManagerImpl, this@TokenStateImpl, event)(this)
        }

        /**
         * The machine is named after the trimmed slot description, and its setup receives both the
         * manager and this state.
         */
        private fun setupStateMachine() = createStateMachine(
            name = slotEvent.slotInfo.slotDescription.trim(),
            init = TokenStateSetupStateMachine(this@TokenManagerImpl, this),
        )
    }
}
