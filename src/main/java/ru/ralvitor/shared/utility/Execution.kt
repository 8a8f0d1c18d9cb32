package ru.ralvitor.shared.utility

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** Runs [block] and logs, at debug level, how long it took under [name]. */
inline fun <T> logExecutionTime(name: String, block: () -> T): T {
    val start = System.nanoTime()
    try {
        return block()
    } finally {
        val millis = (System.nanoTime() - start) / 1_000_000
        Logger.d("ExecutionTime") { "$name took $millis ms" }
    }
}

/** Runs [block] later on the main thread, even when called there. */
fun postToMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** Logs the failure, if any, with its stack trace, and returns this result. */
fun <T> Result<T>.printFailure(): Result<T> = onFailure {
    Logger.e("Result", it) { "Failure" }
}

/** Emits Unit after [initialDelayMillis], then every [periodMillis], until cancelled. */
fun tickerFlow(periodMillis: Long, initialDelayMillis: Long = periodMillis): Flow<Unit> = flow {
    delay(initialDelayMillis)
    while (true) {
        emit(Unit)
        delay(periodMillis)
    }
}
