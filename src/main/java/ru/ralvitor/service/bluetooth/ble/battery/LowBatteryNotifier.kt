/*
 * Posts one low-battery notification per device ID into a shared group, alongside a group summary
 * notification. Each ID is recorded in summaryHolderIds and acquires from summaryNotificationStore
 * only on its first notify. Each cancelNotification releases only for recorded IDs. The store is
 * given one lambda that builds and posts the summary under SUMMARY_ID and another that cancels it.
 * The channel is created in init, so it exists before any notification is posted to CHANNEL_ID.
 */
package ru.ralvitor.service.bluetooth.ble.battery

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.content.ContextCompat

import ru.ralvitor.service.R
import ru.ralvitor.shared.utility.notifyIfPermitted
import ru.ralvitor.shared.utility.store.CounterStore

class LowBatteryNotifier(context: Context) {
    private val appContext = context.applicationContext
    /**
     * The !! throws at construction if the NotificationManager service cannot be obtained.
     */
    private val notificationManager = ContextCompat.getSystemService(appContext, NotificationManager::class.java)!!

    /**
     * IDs that currently hold one acquisition of the summary store, so acquire and release stay
     * paired per ID.
     */
    private val summaryHolderIds = mutableSetOf<Int>()

    /**
     * The summary is marked setGroupSummary(true) with the same GROUP_ID, and it is posted as soon
     * as it is built.
     */
    private val summaryNotificationStore = CounterStore<Notification>({
        Notification.Builder(appContext, CHANNEL_ID)
            .setContentTitle(appContext.getText(R.string.ralvitor_service_name))
            .setContentText(appContext.getText(R.string.battery_channel_name))
            .setSmallIcon(R.drawable.rt_notification_icon)
            .setStyle(Notification.InboxStyle())
            .setGroup(GROUP_ID)
            .setGroupSummary(true)
            .build()
            .also { notificationManager.notifyIfPermitted(appContext, SUMMARY_ID, it) }
    }) {
        notificationManager.cancel(SUMMARY_ID)
    }

    init {
        // IMPORTANCE_HIGH applies to both the per-device notifications and the summary, since both
        // use CHANNEL_ID.
        notificationManager.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID,
                appContext.getText(R.string.battery_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
        )
    }

    fun notify(notificationId: Int, tokenSerial: String, batteryLevel: Int) {
        // Each ID acquires the summary once until it is cancelled, so repeated updates for one ID
        // acquire only once.
        if (summaryHolderIds.add(notificationId)) summaryNotificationStore.acquire()

        // Posting under the caller's ID replaces any earlier notification for that ID, and
        // setOnlyAlertOnce keeps such updates from alerting again.
        val notification = createLowBatteryNotification(tokenSerial, batteryLevel)
        notificationManager.notifyIfPermitted(appContext, notificationId, notification)
    }

    fun cancelNotification(notificationId: Int) {
        // Only an ID that acquired the summary releases it. Cancelling an unknown ID releases nothing.
        if (summaryHolderIds.remove(notificationId)) summaryNotificationStore.release()

        // The per-device notification is cancelled even when the ID never acquired the summary.
        notificationManager.cancel(notificationId)
    }

    /**
     * Only notifications this app has currently posted are checked, matched by ID alone.
     */
    fun isNotificationActive(notificationId: Int) =
        notificationManager.activeNotifications.any { it.id == notificationId }

    private fun createLowBatteryNotification(
        serialNumber: String,
        batteryLevel: Int
    ): Notification {
        val notificationText = appContext.getString(
            R.string.low_battery_notification_text,
            serialNumber
        )

        // The serial number goes into the body text and batteryLevel fills the title's format
        // argument, so level 15 appears in the title, not the body.
        return Notification.Builder(appContext, CHANNEL_ID)
            .setContentTitle(appContext.getString(R.string.low_battery_notification_title, batteryLevel))
            .setStyle(Notification.BigTextStyle().bigText(notificationText))
            .setContentText(notificationText)
            .setSmallIcon(R.drawable.rt_notification_icon)
            .setGroup(GROUP_ID)
            .setOnlyAlertOnce(true)
            .build()
    }
}
