package ru.ralvitor.shared.utility

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val PERMISSION_POLL_MILLIS = 1000L

/** True if [permission] is granted to this app. */
fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/** The same as [Context.hasPermission], called with the context as first argument. */
@JvmName("hasPermissionOf")
fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)

/**
 * Runs [block] in the owner's lifecycle scope once [permission] is granted, checking again every
 * second until then; nothing runs if the owner is destroyed first. The owner must also be a
 * Context, such as a service or an activity.
 */
fun LifecycleOwner.runWithPermission(permission: String, block: suspend () -> Unit): Job =
    lifecycleScope.launch {
        val context = this@runWithPermission as Context
        while (!context.hasPermission(permission)) delay(PERMISSION_POLL_MILLIS)
        block()
    }

/** The same as [LifecycleOwner.runWithPermission], called with the owner as first argument. */
@JvmName("runWithPermissionOf")
fun runWithPermission(owner: LifecycleOwner, permission: String, block: suspend () -> Unit): Job =
    owner.runWithPermission(permission, block)

/** Posts [notification] unless the user has not granted POST_NOTIFICATIONS (API 33 and newer). */
fun NotificationManager.notifyIfPermitted(context: Context, id: Int, notification: Notification) {
    if (isNotificationPermitted(context)) notify(id, notification)
}

/** Posts [notification] through [manager] unless the user has not granted POST_NOTIFICATIONS. */
fun notifyIfPermitted(manager: NotificationManagerCompat, context: Context, id: Int, notification: Notification) {
    if (isNotificationPermitted(context)) manager.notify(id, notification)
}

private fun isNotificationPermitted(context: Context) =
    isAndroidLowerThan(33) || context.hasPermission(Manifest.permission.POST_NOTIFICATIONS)
