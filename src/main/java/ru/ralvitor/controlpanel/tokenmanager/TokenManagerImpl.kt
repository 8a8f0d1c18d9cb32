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
import ru.nsk.kstatemachine.DefaultFinalState
import ru.nsk.kstatemachine.DefaultState
import ru.nsk.kstatemachine.Event
import ru.nsk.kstatemachine.ProcessingResult
import ru.nsk.kstatemachine.addFinalState
import ru.nsk.kstatemachine.addInitialState
import ru.nsk.kstatemachine.createStateMachine
import ru.nsk.kstatemachine.onEntry
import ru.nsk.kstatemachine.processEvent
import ru.nsk.kstatemachine.transition
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.controlpanel.token.Token
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEvent
import ru.ralvitor.controlpanel.tokenmanager.slotevent.SlotEventProvider
import ru.ralvitor.controlpanel.utils.ProgressCounter
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11SlotInfo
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
    private val tokenFactory: TokenFactory
) : TokenManager, SlotEventProvider.Listener, Token.Listener {
    private enum class Progress {
        Increment, Decrement,
    }

    private var eventJob: Job? = null

    private val tokenStates = Collections.synchronizedMap(mutableMapOf<String, TokenStateImpl>())
    private val listeners = CopyOnWriteArraySet<TokenManager.Listener>()
    private val progressNotifier = ProgressCounter()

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
        // This returns null until the token is constructed, even if the serial is tracked.
        return tokenStates[tokenSerial]?.token
    }

    override fun requireTokenBySerial(tokenSerial: String): Token {
        return checkNotNull(getTokenBySerial(tokenSerial)) {
            "Token not found, serial: $tokenSerial"
        }
    }

    override fun removeNfcToken(tokenSerial: String) {
        tokenStates[tokenSerial]?.let {
            require(it.isNfc) { "Token with serial: $tokenSerial is not NFC card" }
            // Only a state with a constructed token can be removed manually.
            checkNotNull(it.token) { "Token with serial: $tokenSerial is not constructed yet" }
            // Moving to the final Closed state runs closeTokenState, which removes this state from
            // the map.
            it.processEvent(ManualRemoveNfcTokenEvent)
        } ?: error("Token not found for serial: $tokenSerial")
    }

    private suspend fun getTokenInfo(slot: Pkcs11Slot, isNfc: Boolean): Pkcs11TokenInfo {
        return withContext(Dispatchers.Main) {
            notify(Progress.Increment) { listener -> listener.onGetTokenInfoStarted(slot) }
            try {
                Pkcs11CallScope.withPkcs11CallContext { slot.token.tokenInfo }
            } catch (e: Exception) {
                // Only the failure path decrements the progress here.
                notify(Progress.Decrement) { listener ->
                    listener.onGetTokenInfoFailed(slot, isNfc, e)
                }
                throw e
            }
        }
    }

    override fun onPkcs11Initialized(scope: CoroutineScope, pkcs11Module: Pkcs11BaseModule) {
        Logger.d(TokenManagerImpl::class.qualifiedName) { "onPkcs11Initialized()" }
        eventJob = scope.launch {
            // The initial scan runs before slot events are subscribed, in the same job, so
            // cancelling eventJob stops both.
            updateTokenStates(pkcs11Module)
            // pkcs11Module must be a Pkcs11Module, otherwise this cast throws.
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

        // The filtered copy is taken under the lock, because iterating a synchronized map needs
        // it. Events are then processed outside the lock.
        synchronized(tokenStates) {
            tokenStates.values.filter { it.module == pkcs11Module }
        }.forEach { tokenState ->
            tokenState.processEvent(Pkcs11FinalizingEvent)
        }
    }

    override fun onTokenInfoUpdated(token: Token, tokenInfo: Token.Info) {
        notify { listener -> listener.onTokenInfoUpdated(token, tokenInfo) }
    }

    override suspend fun onSlotEvent(event: SlotEvent) {
        processSlotEvent(event)
    }

    private suspend fun processSlotEvent(event: SlotEvent, tokenInfo: Pkcs11TokenInfo? = null) {
        withContext(Dispatchers.Main) {
            val knownTokenState = findTokenStateBySlot(event.slot)
            // CKF_TOKEN_PRESENT flag is not set: the token has left the slot
            if ((event.slotInfo.flags and 0x1L) == 0L) {
                knownTokenState?.let { closeTokenState(it.tokenSerial) }
                return@withContext
            }
            // A token already tracked in this slot needs no second token info read.
            if (knownTokenState != null) return@withContext

            val info = tokenInfo ?: try {
                getTokenInfo(event.slot, event.slotInfo.isNfc)
            } catch (e: Exception) {
                // Cancellation must propagate. Any other failure was already reported to listeners
                // by getTokenInfo, and the slot is skipped.
                if (e is CancellationException) throw e
                return@withContext
            }
            // PKCS#11 pads serialNumber with spaces. Serials are trimmed everywhere so map keys
            // compare equal.
            val tokenSerial = info.serialNumber.trim()
            // A token state whose slot was reset gets the new slot
            val tokenState = tokenStates[tokenSerial]?.also { it.slot.get().complete(event.slot) }
                ?: TokenStateImpl(event, tokenSerial).also { tokenStates[tokenSerial] = it }
            tokenState.processEvent(TokenInfoEvent(info), this)
        }
    }

    private suspend fun updateTokenStates(pkcs11Module: Pkcs11BaseModule) {
        Pkcs11CallScope.withPkcs11CallContext {
            class SlotState(val slotInfo: Pkcs11SlotInfo, val tokenInfo: Pkcs11TokenInfo?)

            val slots = try {
                logExecutionTime("C_GetSlotList") { pkcs11Module.getSlotList(false) }
            } catch (e: Exception) {
                Logger.w(TokenManagerImpl::class.qualifiedName, e) { "C_GetSlotList failed. Cause: " }
                return@withPkcs11CallContext
            }
            Logger.v(TokenManagerImpl::class.qualifiedName) { "C_GetSlotList slots: $slots" }

            // Slots are read concurrently, so the map must be synchronized.
            val slotsStates = Collections.synchronizedMap(mutableMapOf<Pkcs11Slot, SlotState>())
            coroutineScope {
                slots.forEach { slot ->
                    launch {
                        val slotInfo = slot.slotInfo
                        // Token info is read only for slots with CKF_TOKEN_PRESENT flag
                        val tokenInfo = if ((slotInfo.flags and 0x1L) != 0L) {
                            try {
                                getTokenInfo(slot, slotInfo.isNfc)
                            } catch (e: Exception) {
                                if (e is CancellationException) throw e
                                null
                            }
                        } else {
                            null
                        }
                        slotsStates[slot] = SlotState(slotInfo, tokenInfo)
                    }
                }
            }

            // A state is also closed when its slot's token info read failed, because that slot
            // reports null.
            withContext(Dispatchers.Main) {
                // Close token states of this module whose tokens are not present in any slot
                synchronized(tokenStates) {
                    tokenStates.values.filter { it.module == pkcs11Module }
                }.filter { tokenState ->
                    slotsStates.values.none { it.tokenInfo?.serialNumber?.trim() == tokenState.tokenSerial }
                }.forEach { closeTokenState(it.tokenSerial) }
            }
            slotsStates.forEach { (slot, slotState) ->
                val slotEvent = SlotEvent(slot, slotState.slotInfo, true)
                // The token info already read is passed on, so it is not read a second time. Slots
                // without a present token only close a matching state.
                processSlotEvent(slotEvent, slotState.tokenInfo)
            }
        }
    }

    private fun findTokenStateBySlot(slot: Pkcs11Slot): TokenStateImpl? {
        synchronized(tokenStates) {
            return tokenStates.values.firstOrNull { tokenState ->
                val knownSlotId = tokenState.slot.get()
                // A reset state has a pending deferred, so it matches no slot until it is
                // reattached.
                knownSlotId.isCompleted &&
                    !knownSlotId.isCancelled && knownSlotId.getCompleted() == slot
            }
        }
    }

    private fun closeTokenState(tokenSerial: String) {
        Logger.v(TokenManagerImpl::class.qualifiedName) { "Closing TokenState for serial $tokenSerial" }
        tokenStates.remove(tokenSerial)?.close()
            ?: Logger.d(TokenManagerImpl::class.qualifiedName) { "Can not find TokenState for serial $tokenSerial" }
    }

    private fun notify(progress: Progress? = null, block: (TokenManager.Listener) -> Unit) {
        val updated = when (progress) {
            null -> false
            Progress.Increment -> progressNotifier.increment()
            Progress.Decrement -> progressNotifier.decrement()
        }
        // onProgressChanged is sent only when the counter reports a change, and always before the
        // listener's own callback.
        listeners.forEach {
            if (updated) {
                it.onProgressChanged(progressNotifier.progress)
            }
            block(it)
        }
    }

    /**
     * State of the token in a slot of a specific pkcs11 module.
     */
    internal inner class TokenStateImpl(
        private val slotEvent: SlotEvent,
        override val tokenSerial: String
    ) : TokenManager.TokenState {
        /**
         * The state machine reads slotEvent and tokenSerial, which are constructor parameters and
         * are set before this initializer runs.
         */
        private val stateMachine = setupStateMachine()
        val module: IPkcs11Module = slotEvent.slot.module

        /**
         * Slot of the token, reset when the token state is closed.
         */
        val slot = AtomicReference(CompletableDeferred(slotEvent.slot))

        /**
         * This suspends while the slot is reset, and throws CancellationException if that deferred
         * is cancelled.
         */
        override suspend fun getPkcs11Token(): RtPkcs11Token =
            slot.get().await().token as RtPkcs11Token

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
        private fun resetSlot() {
            // The completed deferred is replaced by an empty one, so getPkcs11Token suspends until
            // a slot event with the same serial completes it. Waiters on an earlier, still pending
            // deferred get this CancellationException instead of hanging.
            slot.getAndSet(CompletableDeferred()).cancel(
                CancellationException("token slot id was reset")
            )
        }

        private fun createToken(
            scope: CoroutineScope,
            event: TokenInfoEvent
        ) = scope.launch {
            tokenFactory.createTokenWork(this@TokenStateImpl, event)
        }

        private fun setupStateMachine() = createStateMachine(
            name = slotEvent.slotInfo.slotDescription.trim(),
            init = {
                val closedState = addFinalState(DefaultFinalState("Closed")) {
                    onEntry { closeTokenState(tokenSerial) }
                }
                addInitialState(DefaultState("Opened")) {
                    // Event argument is the scope to create the token in
                    transition<TokenInfoEvent> {
                        // Launching in the passed scope makes the token creation its child. When
                        // that scope comes from withContext in processSlotEvent, the caller waits
                        // until createTokenWork finishes. Without a scope argument no token is
                        // created.
                        onTriggered { params ->
                            (params.argument as? CoroutineScope)?.let { createToken(it, params.event) }
                        }
                    }
                    transition<Pkcs11FinalizingEvent> {
                        onTriggered { resetSlot() }
                    }
                    transition<ManualRemoveNfcTokenEvent> {
                        targetState = closedState
                    }
                }
            },
        )
    }
}
