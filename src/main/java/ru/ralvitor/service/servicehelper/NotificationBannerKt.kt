/*
 * Builds the service notification and its channel. makeNotification adds a tap action that opens
 * the package's launch activity when one exists, and can add a stop action sending STOP_SERVICE to
 * RalvitorService. Non-foreground notifications get a 10 s timeout, which NotificationBanner beats
 * by re-posting earlier.
 */
@file:JvmName("NotificationBannerKt")

package ru.ralvitor.service.servicehelper

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import ru.ralvitor.RalvitorService
import ru.ralvitor.service.R
import ru.ralvitor.shared.utility.isAndroidAtLeast

private const val CHANNEL_ID = "ralvitorServiceChannel"
internal const val NOTIFICATION_ID = 1381258070
private const val STOP_SERVICE_INTENT_REQUEST_CODE = 0
private const val NOTIFICATION_TIMEOUT_MS = 10000L
/**
 * 10000 - 10000 / 10 = 9000 ms, so a re-post lands one second before the 10000 ms timeout.
 */
internal const val NOTIFICATION_UPDATE_TIMEOUT_MS = NOTIFICATION_TIMEOUT_MS - NOTIFICATION_TIMEOUT_MS / 10
internal const val HAS_ACTIVE_CLIENTS_UPDATE_DELAY_MS = 2000L

internal fun makeNotification(
    context: Context,
    isForeground: Boolean,
    hasStopAction: Boolean
): Notification {

    val stopServiceRequestIntent =
        Intent(context, RalvitorService::class.java).setAction("ru.ralvitor.STOP_SERVICE")
    // Request code 0 and FLAG_IMMUTABLE give the stop intent a fixed, unmodifiable PendingIntent.
    val stopServicePendingIntent = makeServicePendingIntent(
        context = context,
        requestCode = STOP_SERVICE_INTENT_REQUEST_CODE,
        intent = stopServiceRequestIntent,
        flags = PendingIntent.FLAG_IMMUTABLE
    )
    // Null when the package has no launchable activity; this picks both the content text and
    // whether tapping the notification does anything.
    val startPanelIntent = context.packageManager
        .getLaunchIntentForPackage(context.packageName)

    val contentText = context.getString(
        if (startPanelIntent != null) {
            R.string.notification_string_run_panel
        } else {
            R.string.notification_string_standalone
        }
    )

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        .setContentTitle(context.getText(R.string.ralvitor_service_name))
        .setSmallIcon(R.drawable.rt_notification_icon)
        .setPriority(NotificationCompat.PRIORITY_MIN)
        .setContentText(contentText)

    startPanelIntent?.let {
        builder.setContentIntent(
            PendingIntent.getActivity(
                context,
                0,
                it,
                PendingIntent.FLAG_IMMUTABLE
            )
        )
    }
    if (hasStopAction) {
        builder.addAction(
            0, context.getString(R.string.stop_service),
            stopServicePendingIntent
        )
    }

    // Non-foreground notifications expire after 10 s unless re-posted, and are ongoing so the user
    // cannot swipe them away in between.
    if (!isForeground) {
        builder.setTimeoutAfter(NOTIFICATION_TIMEOUT_MS)
        builder.setOngoing(true)
    }

    return builder.build()
}

internal fun createNotificationChannel(context: Context) {
    // Low importance matches the minimum priority set on the builder.
    val notificationChannel = NotificationChannelCompat.Builder(
        CHANNEL_ID,
        NotificationManagerCompat.IMPORTANCE_LOW
    ).setName(context.getText(R.string.channel_name)).build()
    NotificationManagerCompat.from(context).createNotificationChannel(notificationChannel)
}

private fun makeServicePendingIntent(
    context: Context,
    requestCode: Int,
    intent: Intent,
    flags: Int
): PendingIntent {
    // getForegroundService exists only from API 26; earlier versions use a plain service
    // PendingIntent.
    return if (isAndroidAtLeast(26)) {
        PendingIntent.getForegroundService(context, requestCode, intent, flags)
    } else {
        PendingIntent.getService(context, requestCode, intent, flags)
    }
}
