/*
 * Both callbacks default to empty bodies, so implementers override only the events they need.
 */
package ru.ralvitor.service.servicehelper

import android.content.Intent

import ru.ralvitor.RalvitorService

interface LifecycleObserverEx {
    fun onBind(intent: Intent, service: RalvitorService) {}
    fun onStartCommand(intent: Intent?, flags: Int, startId: Int, service: RalvitorService) {}
}
