package ru.ralvitor.openvpnpluginservice.pkcs11.facade

import java.io.Closeable

import ru.ralvitor.openvpnpluginservice.pkcs11.Pkcs11LibraryModule

/**
 * Gives access to the shared [Pkcs11LibraryModule]; closing releases it.
 */
interface Pkcs11LibraryProvider : Closeable {
    override fun close()

    /**
     * Use the returned module only until close releases this provider's reference.
     */
    fun get(): Pkcs11LibraryModule
}
