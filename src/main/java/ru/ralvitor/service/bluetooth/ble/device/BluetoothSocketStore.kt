/*
 * Builds a CounterStore of connected L2CAP sockets to this device, passing it a factory that opens
 * and connects a socket and a closer that closes it. The factory tries createConnectedSocket up to
 * BLE_CONNECT_ATTEMPTS times and throws IOException if every try fails. createConnectedSocket
 * opens a channel on BleBondedDevice.PSM and blocks in runBlocking until the suspend connect
 * finishes. It closes the socket on any failure. The suspend connect runs the blocking
 * BluetoothSocket.connect() on Dispatchers.IO while a single-shot timer closes the socket once the
 * timeout expires, which forces a stalled call to return.
 */
package ru.ralvitor.service.bluetooth.ble.device

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.IOException
import java.util.concurrent.Executors
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import ru.ralvitor.shared.utility.singleShotTimer
import ru.ralvitor.shared.utility.store.CounterStore

private const val STORE_TAG = "ru.ralvitor.service.bluetooth.ble.device.BluetoothSocketStore"

/**
 * Limit for each attempt, not for the whole loop: the worst case is 3 attempts × 10000 ms, about
 * 30 s, before the IOException.
 */
const val BLE_CONNECT_TIMEOUT_MILLIS = 10000L
const val BLE_CONNECT_ATTEMPTS = 3

@Suppress("DEPRECATION")
@RequiresApi(Build.VERSION_CODES.Q)
fun BluetoothDevice.makeSocketStore() = CounterStore({
    // The first attempt that returns a socket ends the loop, and each failure is only logged
    // before the next try.
    for (i in 0 until BLE_CONNECT_ATTEMPTS) {
        try {
            return@CounterStore createConnectedSocket()
        } catch (e: Exception) {
            Log.w(STORE_TAG, "connect() attempt ${i + 1} of $BLE_CONNECT_ATTEMPTS failed", e)
        }
    }
    // Reached only after every attempt threw, and the individual causes appear only in the warning
    // logs.
    throw IOException("All $BLE_CONNECT_ATTEMPTS connect() attempts failed")
}, { Log.d(STORE_TAG, "Closing l2cap socket $it"); it.close() })

@Suppress("DEPRECATION")
@RequiresApi(Build.VERSION_CODES.Q)
private fun BluetoothDevice.createConnectedSocket(): BluetoothSocket {
    Log.d(STORE_TAG, "Creating l2cap socket")
    val socket = createL2capChannel(BleBondedDevice.PSM)
    try {
        Log.d(STORE_TAG, "Connecting l2cap socket $socket")
        // runBlocking's scope is the timer's parent, so the timer lives only within this blocking
        // call.
        runBlocking(Dispatchers.IO) { socket.connect(BLE_CONNECT_TIMEOUT_MILLIS, this) }
    } catch (e: Exception) {
        Log.d(STORE_TAG, "Closing failed l2cap socket $socket")
        // Closing the failed channel stops it from staying open, and the wrapped exception is
        // caught by the retry loop in makeSocketStore.
        socket.close()
        throw RuntimeException("Failed to connect l2cap socket", e)
    }
    return socket
}

@RequiresApi(Build.VERSION_CODES.Q)
private suspend fun BluetoothSocket.connect(
    timeoutMillis: Long,
    coroutineScope: CoroutineScope
) {
    // close() from the timer runs on this dedicated thread, apart from the IO thread blocked in
    // connect(). use shuts the executor down once connecting ends.
    Executors.newSingleThreadExecutor().asCoroutineDispatcher().use { singleThreadedDispatcher ->
        val timeoutTimer = coroutineScope.singleShotTimer(timeoutMillis) {
            Log.w(STORE_TAG, "connect() timeout has expired")
            withContext(singleThreadedDispatcher) {
                close() // Progress the stalled BluetoothSocket.connect() call below by force
            }
            Log.w(STORE_TAG, "connect() broken by timeout $timeoutMillis")
        }

        withContext(Dispatchers.IO) {
            try {
                Log.d(STORE_TAG, "BluetoothSocket.connect() call")
                connect()
                Log.d(STORE_TAG, "BluetoothSocket.connect() successful")
            } finally {
                // Cancelling in finally stops the timer from closing a socket that has already
                // connected or already failed.
                timeoutTimer.cancel()
            }
        }
    }
}
