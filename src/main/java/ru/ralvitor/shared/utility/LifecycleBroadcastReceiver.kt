package ru.ralvitor.shared.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class LifecycleBroadcastReceiver(private val filter: IntentFilter) : BroadcastReceiver() {
    /**
     * The owner must also be a Context, such as an Activity, or the cast throws
     * ClassCastException. The receiver is unregistered in onDestroy.
     */
    fun register(owner: LifecycleOwner) {
        (owner as Context).registerReceiver(this, filter)

        owner.lifecycle.addObserver(
            object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    (owner as Context).unregisterReceiver(this@LifecycleBroadcastReceiver)
                }
            }
        )
    }
}
