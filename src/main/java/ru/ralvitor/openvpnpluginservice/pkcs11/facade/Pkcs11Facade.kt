package ru.ralvitor.openvpnpluginservice.pkcs11.facade

import ru.ralvitor.openvpnpluginservice.pkcs11.Pkcs11LibraryModule
import ru.ralvitor.openvpnpluginservice.pkcs11.tokenmanager.Pkcs11TokenManager
import ru.ralvitor.openvpnpluginservice.utility.keyexecutor.KeyThreadPool
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token
import ru.ralvitor.shared.utility.store.SynchronizedCounterStore

/**
 * One thread pool for all tokens.
 */
val tokenThreadPool = KeyThreadPool<Pkcs11Token>()

val tokenManager = Pkcs11TokenManager()

/**
 * We keep only one [Pkcs11LibraryModule]; it is initialized when created by the store
 * and finalized when the store releases it.
 */
private val pkcs11LibraryModule =
    SynchronizedCounterStore(
        {
            // The module is initialized before the store hands it out, so every acquirer gets a
            // ready module.
            val module = Pkcs11LibraryModule("rtpkcs11ecp", tokenManager)
            module.initialize()
            module
        },
        { module -> module.finalizeModule() }
    )

fun makePkcs11LibraryProvider():
    Pkcs11LibraryProvider {
        return object : Pkcs11LibraryProvider {
            /**
             * Acquired once, when the provider is created. Each provider holds one reference, and
             * close gives it back.
             */
            private val pkcs11Module = pkcs11LibraryModule.acquire()

            override fun get(): Pkcs11LibraryModule {
                return pkcs11Module
            }

            override fun close() {
                // When the last reference is released, the store finalizes the module.
                pkcs11LibraryModule.release()
            }
        }
    }
