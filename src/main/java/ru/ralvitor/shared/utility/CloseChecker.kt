package ru.ralvitor.shared.utility

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean

/** Marks an object closed, for its methods to refuse work afterwards. */
class CloseChecker : Closeable {
    private val isClosed = AtomicBoolean(false)

    override fun close() = isClosed.set(true)

    /** Throws [IllegalStateException] once [close] has been called. */
    fun throwIfClosed() = check(!isClosed.get()) { "Already closed" }
}
