/*
 * Binds on construction; waitForApi suspends callers in apiWaiters until the connection sets api,
 * then resumes them all with it, while close unbinds and fails them.
 */
package ru.ralvitor.shared.utility.binding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.IInterface
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

internal class CloseableBindingImpl<Api : IInterface>(
    private val context: Context,
    intent: Intent,
    flags: Int,
    asApiInterface: (IBinder) -> Api,
    onConnected: (Api) -> Unit,
    onDisconnected: ((name: ComponentName) -> Unit)?
) : CloseableBinding<Api> {
    private val apiWaiters = mutableListOf<CancellableContinuation<Api>>()

    override var api: Api? = null
        set(value) {
            field = value

            // Only a non-null value wakes waiters; after a disconnect they keep waiting for a
            // reconnect or close.
            if (value != null) {
                resumeApiWaiters(Result.success(value))
            }
        }

    private val connection =
        CloseableBindingConnection(asApiInterface, this, onConnected, onDisconnected, context)

    /**
     * Runs after connection is initialized above, so bindService never gets null.
     */
    init {
        context.bindService(intent, connection, flags)
    }

    override suspend fun waitForApi(): Api {
        return api ?: suspendCancellableCoroutine { apiWaiters.add(it) }
    }

    override fun close() {
        context.unbindService(connection)
        // Pending waitForApi calls throw this RuntimeException.
        resumeApiWaiters(Result.failure(RuntimeException("Binding closed")))
    }

    private fun resumeApiWaiters(result: Result<Api>) {
        apiWaiters.forEach { it.resumeWith(result) }
        apiWaiters.clear()
    }
}
