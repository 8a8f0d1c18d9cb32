/*
 * Runs coroutines on a single dedicated executor thread. context exposes that dispatcher.
 * closeAndWaitForTerminating closes the dispatcher and then polls every 100 ms until the executor
 * reports that it has terminated.
 */
package ru.ralvitor.controlpanel.pkcs11

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay

internal class SingleThreadCoroutineDispatcherWrapper {
    private val coroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    val context: CoroutineContext
        get() {
            return coroutineDispatcher
        }

    suspend fun closeAndWaitForTerminating() {
        coroutineDispatcher.close()
        // Poll until the underlying executor has shut down
        while (!(coroutineDispatcher.executor as ExecutorService).isTerminated) {
            delay(100)
        }
    }
}
