/*
 * Runs block once after timeoutMillis; cancelling the returned Job first skips it.
 */
package ru.ralvitor.shared.utility

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun CoroutineScope.singleShotTimer(timeoutMillis: Long, block: suspend () -> Unit) = launch {
    delay(timeoutMillis)
    block()
}
