package ru.ralvitor.shared.utility.store

/** Hands out one shared value, created on demand and closed when given back. */
interface Store<T> {
    /** The value, created first if the store holds none. */
    fun acquire(): T

    /** Gives back an acquired value; throws [IllegalStateException] if none is held. */
    fun release()

    /** The held value without acquiring it; null (unchecked, as Java sees it) if none is held. */
    fun get(): T

    fun hasValue(): Boolean
}

/** Closes a value a store gives up. A fun interface, so Java can pass `Type::close`. */
fun interface StoreCloser<T> {
    fun close(value: T)
}
