/*
 * Bound service that hands each binding a new CryptoProApiStub. On destroy it kills its own
 * process, so nothing held in that process outlives the service.
 */
package ru.ralvitor.cryptoproservice

import android.content.Intent
import android.os.IBinder
import android.os.Process

import androidx.lifecycle.LifecycleService

import ru.ralvitor.shared.utility.Logger

class CryptoProService : LifecycleService() {
    override fun onBind(intent: Intent): IBinder {
        Logger.d(CryptoProService::class.qualifiedName) { "onBind() action: ${intent.action}" }
        // LifecycleService needs the super call to dispatch its lifecycle events; its return value
        // is replaced by the stub.
        super.onBind(intent)
        return CryptoProApiStub()
    }

    override fun onDestroy() {
        Logger.d(CryptoProService::class.qualifiedName) { "onDestroy()" }
        super.onDestroy()

        // The whole service process ends together with the service
        Process.killProcess(Process.myPid())
    }
}
