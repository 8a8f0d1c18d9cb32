/*
 * Builds a CloseableBindingImpl, which starts binding at once; the caller must close the result to
 * unbind.
 */
@file:JvmName("CloseableBindingKt")

package ru.ralvitor.shared.utility.binding

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.IInterface

/**
 * onServiceConnected comes last so it can be a trailing lambda; onAsInterface gets the IBinder as
 * receiver.
 */
fun <Api : IInterface> Context.closeableBinding(
    intent: Intent,
    flags: Int = Context.BIND_AUTO_CREATE,
    onAsInterface: IBinder.() -> Api,
    onServiceDisconnected: ((name: ComponentName) -> Unit)? = null,
    onServiceConnected: (Api) -> Unit
): CloseableBinding<Api> = CloseableBindingImpl(
    context = this,
    intent = intent,
    flags = flags,
    asApiInterface = onAsInterface,
    onConnected = onServiceConnected,
    onDisconnected = onServiceDisconnected
)
