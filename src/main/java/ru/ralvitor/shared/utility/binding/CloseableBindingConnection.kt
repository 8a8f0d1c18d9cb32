/*
 * Forwards service connection callbacks to a CloseableBindingImpl: on connect it converts the
 * binder and stores it as the binding's api, which wakes its waiters, then calls onConnected; on
 * disconnect it clears api and calls onDisconnected if one was given.
 */
package ru.ralvitor.shared.utility.binding

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.IInterface
import ru.ralvitor.shared.utility.Assert
import ru.ralvitor.shared.utility.Logger

internal class CloseableBindingConnection<Api : IInterface>(
    private val asApiInterface: (IBinder) -> Api,
    private val binding: CloseableBindingImpl<Api>,
    private val onConnected: (Api) -> Unit,
    private val onDisconnected: ((name: ComponentName) -> Unit)?,
    private val context: Context
) : ServiceConnection {
    companion object {
        private val TAG = CloseableBindingConnection::class.qualifiedName
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        val api = asApiInterface(service)
        // Set before onConnected runs, so the callback can already read binding.api.
        binding.api = api

        Logger.d(TAG) { "onServiceConnected $api" }
        onConnected(api)
    }

    override fun onServiceDisconnected(name: ComponentName) {
        binding.api = null

        Logger.d(TAG) { "onServiceDisconnected $name" }
        onDisconnected?.invoke(name)
    }

    override fun onNullBinding(name: ComponentName) {
        // A null binder means no api will arrive, so the bind is dropped here.
        context.unbindService(this)

        Assert.assertTrue("Null binding $name", false)
    }
}
