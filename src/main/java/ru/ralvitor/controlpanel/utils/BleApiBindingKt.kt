/*
 * Connects to the BleApi service in two ways. bleApiBinding returns a closeable binding that
 * reports connection and disconnection through callbacks. bleApiScopedBinding suspends until the
 * service is bound, runs a block against it and then unbinds.
 */
@file:JvmName("BleApiBindingKt")

package ru.ralvitor.controlpanel.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import kotlin.io.use
import ru.ralvitor.bleapi.BleApi
import ru.ralvitor.shared.utility.binding.CloseableBinding
import ru.ralvitor.shared.utility.binding.ScopedBinding
import ru.ralvitor.shared.utility.binding.bindService
import ru.ralvitor.shared.utility.binding.closeableBinding

/**
 * The action is the BleApi qualified class name, and the explicit component names the target
 * package and class, so both helpers bind the same service.
 */
private val BLE_API_INTENT = Intent(BleApi::class.qualifiedName)
    .setComponent(
        ComponentName(
            "ru.ralvitor",
            "ru.ralvitor.RalvitorService"
        )
    )

fun Context.bleApiBinding(
    onDisconnected: ((name: ComponentName) -> Unit)? = null,
    onConnected: (newService: BleApi) -> Unit
): CloseableBinding<BleApi> =
    closeableBinding(
        BLE_API_INTENT,
        onAsInterface = { BleApi.Stub.asInterface(this) },
        onServiceDisconnected = onDisconnected,
        onServiceConnected = onConnected
    )

// Binds to the service, runs the block with it and unbinds afterwards
suspend fun <R> Context.bleApiScopedBinding(
    block: BleApi.() -> R
): R {
    val connection = bindService(BLE_API_INTENT, Context.BIND_AUTO_CREATE) { BleApi.Stub.asInterface(it) }
    val binding = object : ScopedBinding<BleApi> {
        override val binder = connection.first
        override fun close() {
            unbindService(connection.second)
        }
    }
    // use closes the binding even when the block throws, so unbindService runs on every exit path.
    return binding.use {
        block(it.binder)
    }
}
