package ru.ralvitor.controlpanel.tokenmanager.slotevent

import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.ralvitor.controlpanel.pkcs11.Pkcs11CallScope
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Module
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot
import ru.ralvitor.shared.utility.Logger

/**
 * Pause between two reads of the slots.
 */
private const val SLOT_POLL_PERIOD: Long = 1000

/**
 * Reports the slots of [pkcs11Module] whose token was inserted or removed. The slots are read
 * every [SLOT_POLL_PERIOD] ms; the first read only sets the known state, since the slot list was
 * just read by the caller.
 */
class SlotEventProvider(private val pkcs11Module: Pkcs11Module) {
    interface Listener {
        suspend fun onSlotEvent(event: SlotEvent)
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    /**
     * Runs until [scope] or the returned job is cancelled. A failed read is logged and tried again
     * after the pause.
     */
    fun launchEvents(scope: CoroutineScope): Job = scope.launch {
        var knownPresence: Map<Pkcs11Slot, Boolean>? = null
        while (isActive) {
            try {
                val slotInfos = Pkcs11CallScope.withPkcs11CallContext {
                    pkcs11Module.getSlotList(false).associateWith { it.slotInfo }
                }
                val previous = knownPresence
                knownPresence = slotInfos.mapValues { it.value.isTokenPresent }
                // A slot that left the list is not reported: its slot info can no longer be read.
                previous?.let {
                    slotInfos.filter { (slot, slotInfo) -> (it[slot] ?: false) != slotInfo.isTokenPresent }
                        .forEach { (slot, slotInfo) ->
                            val event = SlotEvent(slot, slotInfo, false)
                            listeners.forEach { listener -> listener.onSlotEvent(event) }
                        }
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Logger.w(SlotEventProvider::class.qualifiedName, e) { "Reading slots failed" }
            }
            delay(SLOT_POLL_PERIOD)
        }
    }
}
