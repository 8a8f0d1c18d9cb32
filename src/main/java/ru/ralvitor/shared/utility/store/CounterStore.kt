package ru.ralvitor.shared.utility.store

/**
 * Counts acquires: the first creates the value with [create], the release matching the last
 * acquire closes it with [close]. A failing [create] leaves the store empty.
 */
open class CounterStore<T>(private val create: () -> T, private val close: StoreCloser<T>) : Store<T> {
    private var value: T? = null
    private var count = 0

    override fun acquire(): T {
        if (count == 0) value = create()
        count++
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    override fun release() {
        check(count > 0) { "Nothing to release" }
        if (--count == 0) {
            @Suppress("UNCHECKED_CAST")
            val closed = value as T
            value = null
            close.close(closed)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun get(): T = value as T

    override fun hasValue(): Boolean = count > 0
}
