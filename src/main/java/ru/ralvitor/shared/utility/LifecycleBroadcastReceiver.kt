package ru.ralvitor.shared.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class LifecycleBroadcastReceiver(private val filter: IntentFilter) : BroadcastReceiver() {
    /**
     * The owner must also be a Context, such as an Activity, or the cast throws
     * ClassCastException. The receiver is unregistered in onDestroy. It is not exported: it hears
     * the system and this app (which from Android 14 must be said for app broadcasts).
     */
    fun register(owner: LifecycleOwner) {
        ContextCompat.registerReceiver(owner as Context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        owner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    (owner as Context).unregisterReceiver(this@LifecycleBroadcastReceiver)
                }
            }
        )
    }
}
