package ru.ralvitor.shared.utility.store

/** A [CounterStore] safe to use from several threads; it locks on itself. */
class SynchronizedCounterStore<T>(create: () -> T, close: StoreCloser<T>) : CounterStore<T>(create, close) {
    @Synchronized
    override fun acquire(): T = super.acquire()

    @Synchronized
    override fun release() = super.release()

    @Synchronized
    override fun get(): T = super.get()

    @Synchronized
    override fun hasValue(): Boolean = super.hasValue()
}
