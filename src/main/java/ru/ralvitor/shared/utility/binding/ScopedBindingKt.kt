@file:JvmName("ScopedBindingKt")

package ru.ralvitor.shared.utility.binding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Designed exclusively for use in coroutines. Connects to the
 * service indicated by [intent] according to the specified
 * [flags] and binds the resulting IBinder to the implementation
 * of the parameter interface [asInterface]. After use, call the
 * [ScopedBinding.close] method in a finally block.
 *
 * The following example illustrates an example of proper use of this method:
 *
 * val result = context.scopedBinding(
 *     intent,
 *     0,
 *     IFooService.Stub::asInterface
 * ).use {foo ->
 *     foo.binder.somethingVeryUseful()
 * }
 */
suspend inline fun <reified T> Context.scopedBinding(
    intent: Intent,
    flags: Int,
    crossinline asInterface: (IBinder) -> T
): ScopedBinding<T> = bindService(intent, flags, asInterface).let {
    object : ScopedBinding<T> {
        override val binder = it.first

        override fun close() {
            // Must be the same connection object given to bindService, so that this binding is the
            // one released.
            unbindService(it.second)
        }
    }
}

suspend inline fun <B> Context.bindService(
    intent: Intent,
    flags: Int,
    crossinline asInterface: (IBinder) -> B
): Pair<B, ServiceConnection> = suspendCoroutine { continuation ->
    val connection = object : ServiceConnection {
        var resumed = false

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            if (resumed) return
            resumed = true
            // The connection is returned with the interface so close can unbind it.
            continuation.resume(Pair(asInterface(service), this))
        }

        // Disconnects and binding death do not resume the coroutine; only a connect, a null
        // binding or a failed bind does.
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onBindingDied(name: ComponentName) {
        }

        override fun onNullBinding(name: ComponentName) {
            // A null binder from the service fails the waiting coroutine instead of leaving it
            // suspended.
            if (resumed) return
            resumed = true
            unbindService(this)
            continuation.resumeWithException(IllegalStateException("Null binding $name"))
        }
    }
    if (!bindService(intent, connection, flags)) {
        unbindService(connection)
        continuation.resumeWithException(IllegalStateException("Cannot bind $intent"))
    }
}
