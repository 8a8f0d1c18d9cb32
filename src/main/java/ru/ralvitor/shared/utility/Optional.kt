package ru.ralvitor.shared.utility

/** A value that may be absent, as java.util.Optional. */
class Optional<T> private constructor(private val value: T?) {
    fun isPresent(): Boolean = value != null

    /** The value; throws [NoSuchElementException] if absent. */
    fun get(): T = value ?: throw NoSuchElementException("No value present")

    companion object {
        @JvmStatic
        fun <T> of(value: T): Optional<T> = Optional(requireNotNull(value))

        @JvmStatic
        fun <T> empty(): Optional<T> = Optional(null)
    }
}
