/*
 * Runs a lifecycle-aware Android service that forwards its bind and start callbacks to a lifecycle
 * extension registry and returns binders for two APIs. The shared RalvitorServiceContainer
 * observes the extended registry from construction and the standard lifecycle from onCreate. On
 * bind, the RtPcscApi action gets a stub over the container, and the BleApi action gets a stub
 * over RtCore's bonded device manager and reader manager.
 */
package ru.ralvitor

import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.LifecycleService
import ru.ralvitor.bleapi.BleApi
import ru.ralvitor.rtpcscapi.RtPcscApi
import ru.ralvitor.rttransport.RtCore
import ru.ralvitor.service.bluetooth.ble.service.BleApiStub
import ru.ralvitor.service.network.RtPcscApiStub
import ru.ralvitor.service.servicehelper.LifecycleExOwner
import ru.ralvitor.service.servicehelper.LifecycleExRegistry
import ru.ralvitor.service.servicehelper.RalvitorServiceContainer
import ru.ralvitor.shared.utility.Logger

public class RalvitorService() : LifecycleService(), LifecycleExOwner {
  /**
   * This registry is declared above the init block, so it is initialized before init calls
   * getLifecycleEx.
   */
  private val lifecycleExRegistry: LifecycleExRegistry = LifecycleExRegistry()

  init {
    getLifecycleEx().addObserver(container)
  }

  override fun getLifecycleEx(): LifecycleExRegistry = lifecycleExRegistry

  /**
   * This getter has no backing field, so every read calls getInstance again. That is also why the
   * init block can use it before this declaration.
   */
  private val container: RalvitorServiceContainer
    get() = RalvitorServiceContainer.getInstance()

  override fun onBind(intent: Intent): IBinder? {
    Logger.d(RalvitorService::class.qualifiedName) { "onBind() action: ${intent.action}" }
    super.onBind(intent)
    // Extended observers see the bind after the superclass has handled it and before the binder is
    // chosen.
    lifecycleExRegistry.notifyOnBind(intent, this)
    // An RtPcscApi or BleApi bind gets a binder, and each bind gets a new stub. Any other action
    // gets null.
    return if (intent.action == RtPcscApi::class.qualifiedName) {
      RtPcscApiStub(container)
    } else if (intent.action == BleApi::class.qualifiedName) {
      // When RtCore has no bonded device manager, let is skipped and a BleApi bind also gets null.
      RtCore.getInstance().bleBondedDeviceManager?.let { BleApiStub(this, it, RtCore.getInstance().allPcscReaderManager) }
    } else {
      null
    }
  }

  override fun onCreate() {
    Logger.d(RalvitorService::class.qualifiedName) { ">onCreate()" }
    super.onCreate()
    lifecycle.addObserver(container)
    Logger.d(RalvitorService::class.qualifiedName) { "<onCreate()" }
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    Logger.d(RalvitorService::class.qualifiedName) { "onStartCommand(startId: $startId, intent: $intent)" }
    lifecycleExRegistry.notifyOnStartCommand(intent, flags, startId, this)
    return super.onStartCommand(intent, flags, startId)
  }

  override fun onDestroy() {
    Logger.d(RalvitorService::class.qualifiedName) { ">onDestroy()" }
    super.onDestroy()
    Logger.d(RalvitorService::class.qualifiedName) { "<onDestroy()" }
  }
}
