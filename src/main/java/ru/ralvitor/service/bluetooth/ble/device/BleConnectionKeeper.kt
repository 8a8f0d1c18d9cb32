package ru.ralvitor.service.bluetooth.ble.device

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Class used to notify its listeners about connection rule changes.
 *
 * The only constraint it does is that you can enforce connection keep, but you can't allow the
 * close. The autonomous logic on when to allow connection close is not implemented.
 *
 * Usage example:
 *    1. When you need a stable connection via BLE PC/SC with a reader for a certain period of time,
 *       call [enforceConnectionKeep].
 *    2. BlePcscManager or some other component will retrieve new connection rules via listener and
 *       notify BLE devices.
 *    3. When an operation needs local NFC mode, you can call [allowConnectionClose].
 *    4. BlePcscManager and other components tracking connection rule will know that connection can
 *       be closed and will react accordingly.
 *
 * Multiple listeners can be subscribed simultaneously and accumulation of received messages is not
 * supported.
 *
 * Multiple calls to the same method that don't lead to change in connection rule will be ignored
 * and will not trigger callbacks.
 *
 * All listener additions, removals and callbacks happen on main thread.
 */
class BleConnectionKeeper {
    /**
     * See [BleConnectionKeeper] documentation for details.
     */
    interface Listener {
        /**
         * Called when the connection rule changes. On the first listener's addition this method is
         * called with new BLE communication mode regardless of its value.
         */
        suspend fun onConnectionRuleChanged(
            connectionRule: ConnectionRule,
            isFirstRuleChange: Boolean = false
        )
    }

    /**
     * The rule starts as CLOSE, so a listener added before any enforceConnectionKeep() call first
     * receives CLOSE.
     */
    private var connectionRule: ConnectionRule = ConnectionRule.CLOSE
    /**
     * A plain HashSet is enough because every read and write happens inside
     * withContext(Dispatchers.Main). Adding the same listener twice keeps one entry.
     */
    private val listeners: MutableSet<Listener> = hashSetOf()

    suspend fun addListener(listener: Listener) = withContext(Dispatchers.Main) {
        // Notify the listener only on its first addition to match the number of additions and
        // callback event calls.
        if (listeners.add(listener)) {
            listener.onConnectionRuleChanged(connectionRule, true)
        }
    }

    suspend fun removeListener(listener: Listener) = withContext(Dispatchers.Main) {
        listeners.remove(listener)
        // The removed listener is always told CLOSE, even if it was never added or the current
        // rule is KEEP.
        listener.onConnectionRuleChanged(ConnectionRule.CLOSE)
    }

    suspend fun enforceConnectionKeep() {
        setConnectionRule(ConnectionRule.KEEP)
    }

    suspend fun allowConnectionClose() {
        setConnectionRule(ConnectionRule.CLOSE)
    }

    private suspend fun setConnectionRule(connectionRule: ConnectionRule) =
        withContext(Dispatchers.Main) {
            // Setting the same rule again returns here, so repeated calls trigger no callbacks.
            if (this@BleConnectionKeeper.connectionRule == connectionRule) {
                return@withContext
            }

            // The rule is stored before listeners are notified, so a listener added while a
            // callback is suspended receives the new rule.
            this@BleConnectionKeeper.connectionRule = connectionRule
            listeners.toList().forEach { listener ->
                listener.onConnectionRuleChanged(connectionRule)
            }
        }
}
