package ru.ralvitor.service.servicehelper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import java.io.Closeable

import ru.ralvitor.RalvitorService
import ru.ralvitor.service.network.NetworkServer
import ru.ralvitor.shared.utility.Logger

/**
 * Stops the service for its start once the server's last client has gone. stopSelf(startId)
 * does nothing if the service was started again since, and a bound service keeps running until it
 * is unbound.
 */
class ServiceStopper(
    private val service: RalvitorService,
    private val startId: Int
) : DefaultLifecycleObserver, NetworkServer.Listener, Closeable {

    @Volatile
    private var closed = false

    override fun onClientConnected() {
    }

    override fun onLastClientDisconnected() {
        if (!closed) {
            Logger.d(ServiceStopper::class.qualifiedName) { "No clients left, stopping start $startId" }
            service.stopSelf(startId)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        close()
    }

    override fun close() {
        closed = true
        service.lifecycle.removeObserver(this)
    }
}
