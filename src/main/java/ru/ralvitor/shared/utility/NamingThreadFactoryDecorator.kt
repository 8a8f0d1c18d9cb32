/*
 * Wraps another thread factory and renames each thread it creates with a fixed prefix and a
 * counter starting at 1.
 */
package ru.ralvitor.shared.utility

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/** Names the threads of [factory] "name-1", "name-2", ... */
class NamingThreadFactoryDecorator(private val name: String, private val factory: ThreadFactory) : ThreadFactory {
    /**
     * incrementAndGet gives each thread a distinct number, even when threads are created
     * concurrently.
     */
    private val count = AtomicInteger()

    /**
     * The qualified this is needed because name inside apply refers to the thread's name.
     */
    override fun newThread(runnable: Runnable): Thread =
        factory.newThread(runnable).apply { name = "${this@NamingThreadFactoryDecorator.name}-${count.incrementAndGet()}" }

    companion object {
        @JvmStatic
        fun defaultThreadFactory(name: String): ThreadFactory =
            NamingThreadFactoryDecorator(name, Executors.defaultThreadFactory())
    }
}
