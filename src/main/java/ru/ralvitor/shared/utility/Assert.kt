package ru.ralvitor.shared.utility

object Assert {
    /** Throws [AssertionError] with [message] if [condition] is false. */
    @JvmStatic
    fun assertTrue(message: String, condition: Boolean) {
        if (!condition) throw AssertionError(message)
    }
}
