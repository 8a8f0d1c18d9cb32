package ru.ralvitor.shared.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.Closeable

/**
 * Calls [onHang] if not closed within [timeoutMillis] of its creation. It runs on
 * [Dispatchers.Default], so a call blocking the caller's thread does not hold it back.
 */
class HangWatchdog(scope: CoroutineScope, timeoutMillis: Long, onHang: () -> Unit) : Closeable {
    private val job = scope.launch(Dispatchers.Default) {
        delay(timeoutMillis)
        onHang()
    }

    override fun close() = job.cancel()
}
