package ru.ralvitor.shared.utility.store

/**
 * Holds at most one value without counting: acquire creates it with [create] if absent, and any
 * release closes it with [close].
 */
class SingleStore<T>(private val create: () -> T, private val close: StoreCloser<T>) : Store<T> {
    private var value: T? = null
    private var hasValue = false

    override fun acquire(): T {
        if (!hasValue) {
            value = create()
            hasValue = true
        }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun release() {
        check(hasValue) { "Nothing to release" }
        @Suppress("UNCHECKED_CAST")
        val closed = value as T
        value = null
        hasValue = false
        close.close(closed)
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(): T = value as T

    override fun hasValue(): Boolean = hasValue
}
