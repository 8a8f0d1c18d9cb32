/*
 * Serves the RtPcscApi binder interface by handing each caller a socket descriptor from the
 * service container; a null descriptor throws.
 */
package ru.ralvitor.service.network

import android.os.ParcelFileDescriptor

import ru.ralvitor.rtpcscapi.RtPcscApi
import ru.ralvitor.service.servicehelper.RalvitorServiceContainer

class RtPcscApiStub(private val serviceContainer: RalvitorServiceContainer) : RtPcscApi.Stub() {
    override fun makeConnectedSocket(): ParcelFileDescriptor {
        return serviceContainer.makeConnectedToServerSocketFd()!!
    }
}
