/*
 * Keeps the service's notification in step with its lifecycle and clients. On bind it posts a
 * notification that expires after a timeout, and a coroutine re-posts it periodically; once
 * startForeground succeeds, that loop is cancelled. Client connect and last-disconnect events feed
 * hasActiveClients, whose observer rebuilds and re-posts the notification, showing the stop action
 * only while no client is active. onCreate must run first to create the channel and set that
 * observer, and onDestroy tears everything down.
 */
package ru.ralvitor.service.servicehelper

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.ralvitor.RalvitorService
import ru.ralvitor.service.network.NetworkServer
import ru.ralvitor.shared.utility.DelayedObservable
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.notifyIfPermitted
import ru.ralvitor.shared.utility.tickerFlow

class NotificationBanner :
    DefaultLifecycleObserver,
    LifecycleObserverEx,
    NetworkServer.Listener {

    /**
     * Holds the latest built notification so the re-post loop picks up changes made by the
     * hasActiveClients observer.
     */
    private val currentNotification = AtomicReference<Notification?>()

    private val hasActiveClients = DelayedObservable<Boolean>(HAS_ACTIVE_CLIENTS_UPDATE_DELAY_MS)

    /**
     * Non-null only while the re-post loop runs, that is after a bind and before startForeground
     * succeeds.
     */
    private var notificationUpdateJob: Job? = null

    /**
     * Null, meaning no client state reported yet, counts as no active clients, so the stop action
     * is shown.
     */
    private val hasStopAction: Boolean
        get() = (hasActiveClients.get() != true)

    override fun onCreate(owner: LifecycleOwner) {
        val service = owner as Context

        createNotificationChannel(service)

        val compatNotificationManager = NotificationManagerCompat.from(service)
        // isForeground is taken from the job being null, so no timeout is set once the service is
        // foreground.
        hasActiveClients.setObserver { hasActiveClients ->
            val notification = makeNotification(
                service,
                isForeground = notificationUpdateJob == null,
                hasStopAction = !hasActiveClients
            )
            currentNotification.set(notification)
            notifyIfPermitted(
                compatNotificationManager,
                service.applicationContext,
                NOTIFICATION_ID,
                notification
            )
        }
    }

    override fun onBind(intent: Intent, service: RalvitorService) {
        // The timed notification and its loop start before the foreground attempt, so if
        // startForeground throws, the notification still stays visible through re-posts.
        showRalvitorNotification(service as LifecycleService)
        tryStartForeground(service)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int, service: RalvitorService) {
        tryStartForeground(service)
    }

    private fun tryStartForeground(service: RalvitorService) {
        try {
            Logger.d(
                NotificationBanner::class.qualifiedName,
                LazyString { "Trying to show foreground notification" }
            )
            // startForeground can throw, for example when the platform refuses a foreground start;
            // the exception is logged and the re-post loop keeps running.
            service.startForeground(
                NOTIFICATION_ID, makeNotification(
                    service,
                    isForeground = true,
                    hasStopAction = hasStopAction
                )
            )
            cancelNotificationUpdateJob()
        } catch (e: Exception) {
            Logger.w(
                NotificationBanner::class.qualifiedName,
                e,
                LazyString { "Cannot show foreground notification" }
            )
        }
    }

    override fun onClientConnected() {
        hasActiveClients.set(true)
    }

    override fun onLastClientDisconnected() {
        // Connections are set at once, while the last disconnect goes through updateDelayed.
        hasActiveClients.updateDelayed(false)
    }

    /**
     * The loop and its notification go first, then the observable is closed so no late update
     * re-posts, then any foreground notification is removed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        val service = owner as Service
        cancelRalvitorNotification(service)
        currentNotification.set(null)
        hasActiveClients.close()
        ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    private fun showRalvitorNotification(service: LifecycleService) {
        // The guard stops repeated binds from launching a second loop.
        if (notificationUpdateJob == null) {
            val compatNotificationManager = NotificationManagerCompat.from(service)

            val notification = makeNotification(
                service,
                isForeground = false,
                hasStopAction = hasStopAction
            )
            currentNotification.set(notification)
            // Re-post the notification periodically before its timeout expires
            notificationUpdateJob = service.lifecycleScope.launch {
                tickerFlow(NOTIFICATION_UPDATE_TIMEOUT_MS, 0L).collect {
                    notifyIfPermitted(
                        compatNotificationManager,
                        service.applicationContext,
                        NOTIFICATION_ID,
                        currentNotification.get() ?: notification
                    )
                }
            }
        }
    }

    /**
     * Returns true only if a job was running; the field is cleared before cancelling.
     */
    private fun cancelNotificationUpdateJob(): Boolean {
        return notificationUpdateJob?.also {
            notificationUpdateJob = null
            it.cancel()
        } != null
    }

    private fun cancelRalvitorNotification(context: Context) {
        // The notification is cancelled here only when the loop was active; a foreground one is
        // removed by stopForeground.
        if (cancelNotificationUpdateJob()) {
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
        }
    }
}
