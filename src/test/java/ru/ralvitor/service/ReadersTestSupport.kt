package ru.ralvitor.service

import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.fail

/**
 * Idles the main looper until [condition] holds: the readers come and go on background threads,
 * which hand their results to the main thread.
 */
fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMillis
    while (true) {
        idleMainLooper()
        if (condition()) return
        if (System.currentTimeMillis() > deadline) fail("Condition not met in $timeoutMillis ms")
        Thread.sleep(20)
    }
}

/** Runs [call] on another thread, as a binder call comes in, idling the main looper meanwhile. */
fun <T> onBinderThread(call: () -> T): T {
    val executor = Executors.newSingleThreadExecutor()
    try {
        val result = executor.submit(Callable(call))
        waitFor { result.isDone }
        return result.get(0, TimeUnit.MILLISECONDS)
    } finally {
        executor.shutdown()
    }
}

/** The short APDU INS 01 that the stand-in tokens echo, with [length] bytes of data. */
fun echoApdu(length: Int) =
    byteArrayOf(0, 1, 0, 0, length.toByte()) + ByteArray(length) { it.toByte() } + byteArrayOf(0)

/** What the tokens answer to [echoApdu]. */
fun echoReply(length: Int) = ByteArray(length) { it.toByte() } + byteArrayOf(0x90.toByte(), 0)
