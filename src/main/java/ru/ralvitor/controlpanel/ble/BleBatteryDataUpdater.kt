/*
 * Keeps one token's BLE battery info in step with battery data streamed for that token. On
 * construction a coroutine launches in the given scope, acquires a shared BleBatteryDataFlow from
 * the store and filters it by the token's converted serial. It can first apply a one-off read of
 * the current value, then applies each later update. Every value passes through updateTokenInfo,
 * which looks the token up by its hex serial. Calling close cancels the coroutine, and the store
 * is released whichever way collection ends.
 */
package ru.ralvitor.controlpanel.ble

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.ralvitor.bleapi.BleBatteryData
import ru.ralvitor.controlpanel.token.toSerialDec
import ru.ralvitor.controlpanel.token.model.isBleViaBle
import ru.ralvitor.controlpanel.tokenmanager.TokenManager
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.store.Store

class BleBatteryDataUpdater(
    scope: CoroutineScope,
    private val batteryDataFlowStore: Store<BleBatteryDataFlow>,
    private val tokenSerialHex: String,
    tokenManager: TokenManager,
    readCurrentValue: Boolean
) : Closeable {

    /**
     * The stream filter and the one-off read both key on this converted serial, while TokenManager
     * lookups use the hex serial.
     */
    internal val tokenSerialDec = toSerialDec(tokenSerialHex)

    private val collectJob: Job = scope.launch {
        val batteryDataFlow = batteryDataFlowStore.acquire()

        val bleBatteryDataFlow = batteryDataFlow
            .bleBatteryDataFlow
            .filter { it.tokenSerial == tokenSerialDec }
            .map(BleBatteryData::from)

        try {
            // Optionally read the current BleBatteryData of the token before collecting updates
            if (readCurrentValue) {
                // This runs before collection starts, so the current value is merged ahead of any
                // streamed update.
                updateTokenInfo(
                    tokenManager, BleBatteryData.from(
                        batteryDataFlow.getBleBatteryData(
                            tokenSerialDec
                        )
                    )
                )
            }

            bleBatteryDataFlow.collect {
                updateTokenInfo(tokenManager, it)
            }
        } catch (exception: Exception) {
            Logger.w<CoroutineScope>(exception) { "Error while updating token BleBatteryData" }
        } finally {
            // Pairs with acquire above, so each launched updater gives back exactly the one hold
            // it took on the shared flow.
            batteryDataFlowStore.release()
        }
    }

    /**
     * Merges only when the token still exists and its model works via BLE; otherwise the value is
     * dropped with a log entry.
     */
    private fun updateTokenInfo(tokenManager: TokenManager, bleBatteryData: BleBatteryData) {
        val token = tokenManager.getTokenBySerial(tokenSerialHex)
        if (token == null) {
            Logger.d<BleBatteryDataUpdater> { "Token $tokenSerialHex not found in TokenManager" }
            return
        }

        if (!token.info.model.isBleViaBle()) {
            Logger.w<BleBatteryDataUpdater> {
                "Token $tokenSerialHex is not working via BLE"
            }
            return
        }

        token.mergeInfo(bleBatteryData = bleBatteryData)
    }

    override fun close() {
        // Cancelling stops the collect call, and the coroutine's finally block then releases the
        // store.
        collectJob.cancel()
    }
}
