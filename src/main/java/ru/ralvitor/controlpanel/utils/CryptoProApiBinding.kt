/*
 * Binds to the CryptoProApi service, passes the bound interface to block, then unbinds. The
 * suspending bindService helper yields the interface and its connection, and wrapping them in a
 * ScopedBinding lets use() call unbindService whether block returns or throws.
 */
package ru.ralvitor.controlpanel.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import ru.ralvitor.cryptoproapi.CryptoProApi
import ru.ralvitor.shared.utility.binding.ScopedBinding
import ru.ralvitor.shared.utility.binding.bindService

private val CRYPTO_PRO_API_INTENT = Intent(CryptoProApi::class.qualifiedName).setComponent(
    ComponentName(
        "ru.ralvitor",
        "ru.ralvitor.cryptoproservice.CryptoProService"
    )
)

internal suspend fun <R> Context.cryptoProApiScopedBinding(block: (CryptoProApi) -> R): R {
    val (service, connection) = bindService(CRYPTO_PRO_API_INTENT, Context.BIND_AUTO_CREATE) {
        CryptoProApi.Stub.asInterface(it)
    }
    return object : ScopedBinding<CryptoProApi> {
        override val binder = service
        override fun close() = unbindService(connection)
    }.use { block(it.binder) }
}
