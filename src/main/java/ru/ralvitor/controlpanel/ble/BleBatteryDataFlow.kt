/*
 * Uses context.bleApiBinding to reach the BLE API and registers batteryDataCallback through the
 * binding's lambda. Each battery update from that callback is republished on a shared flow.
 * Callers can also fetch one reading per token serial, and close releases the binding.
 */
package ru.ralvitor.controlpanel.ble

import android.content.Context
import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import ru.ralvitor.bleapi.BleBatteryDataCallback
import ru.ralvitor.bleapi.BleBatteryDataParcelable
import ru.ralvitor.controlpanel.utils.bleApiBinding

class BleBatteryDataFlow(context: Context, scope: CoroutineScope) : Closeable {

    private val bleApiBinding = context.bleApiBinding { bleApi ->
        bleApi.listenBleBatteryData(batteryDataCallback)
    }

    /**
     * Throws IllegalStateException naming the token when the API returns null.
     */
    suspend fun getBleBatteryData(tokenSerial: String): BleBatteryDataParcelable =
        bleApiBinding.waitForApi().getBleBatteryData(tokenSerial) ?: error(
            "getBleBatteryData() error, token $tokenSerial"
        )

    private val _bleBatteryDataFlow = MutableSharedFlow<BleBatteryDataParcelable>()
    val bleBatteryDataFlow: SharedFlow<BleBatteryDataParcelable> =
        _bleBatteryDataFlow.asSharedFlow()

    private val batteryDataCallback = object : BleBatteryDataCallback.Stub() {
        override fun onBleBatteryDataChanged(data: BleBatteryDataParcelable) {
            // The flow has no replay or buffer, so updates with no subscriber are dropped.
            // Launching in scope keeps the callback from waiting on slow collectors.
            scope.launch { _bleBatteryDataFlow.emit(data) }
        }
    }

    override fun close() {
        bleApiBinding.close()
    }
}
