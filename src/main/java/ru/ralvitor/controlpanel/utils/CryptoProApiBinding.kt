package ru.ralvitor.controlpanel.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import ru.ralvitor.cryptoproapi.CryptoProApi
import ru.ralvitor.shared.utility.binding.ScopedBinding

/**
 * Binds by explicit component, with the action set to CryptoProApi's qualified name.
 */
private val CRYPTO_PRO_API_INTENT = Intent(CryptoProApi::class.qualifiedName).setComponent(
    ComponentName(
        "ru.ralvitor",
        "ru.ralvitor.cryptoproservice.CryptoProService"
    )
)

internal suspend fun <R> Context.cryptoProApiScopedBinding(block: (CryptoProApi) -> R): R {
    // Suspends until onServiceConnected or onNullBinding fires. The connection is returned with
    // the binder so close() can unbind it.
    val (service, connection) = suspendCoroutine { continuation ->
        if (!bindService(
            CRYPTO_PRO_API_INTENT,
            object : ServiceConnection {
                var resumed = false

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    if (resumed) return
                    resumed = true
                    continuation.resume(CryptoProApi.Stub.asInterface(service) to this)
                }

                override fun onServiceDisconnected(name: ComponentName) {}

                override fun onBindingDied(name: ComponentName) {}

                // The service returned no binder, so the caller fails with an exception instead of
                // receiving an interface.
                override fun onNullBinding(name: ComponentName) {
                    if (resumed) return
                    resumed = true
                    unbindService(this)
                    continuation.resumeWithException(IllegalStateException("Null binding $name"))
                }
            },
            Context.BIND_AUTO_CREATE
        )) continuation.resumeWithException(
            IllegalStateException("Unable to bind ${CRYPTO_PRO_API_INTENT.component}")
        )
    }
    // use unbinds after block returns or throws. block is not suspending, so all binder work ends
    // before unbinding.
    return object : ScopedBinding<CryptoProApi> {
        override val binder = service
        override fun close() = unbindService(connection)
    }.use { block(it.binder) }
}
