package ru.ralvitor.controlpanel.pkcs11

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Pause between successive checks of the executor state.
 */
private const val EXECUTOR_STATE_CHECK_DELAY: Long = 100

/**
 * Runs PKCS#11 calls one at a time on a single thread that lives from C_Initialize to C_Finalize
 * (see [Pkcs11Launcher]).
 */
object Pkcs11CallScope {
    @Volatile
    private var dispatcherWrapper: SingleThreadCoroutineDispatcherWrapper? = null

    /**
     * A call made while PKCS#11 is not initialized fails with IllegalStateException; a call queued
     * while the context is closing is cancelled.
     */
    suspend fun <T> withPkcs11CallContext(block: suspend CoroutineScope.() -> T): T {
        val wrapper = checkNotNull(dispatcherWrapper) { "PKCS#11 call context is not initialized" }
        return withContext(wrapper.context, block)
    }

    fun initPkcs11CallContext() {
        if (dispatcherWrapper == null) {
            dispatcherWrapper = SingleThreadCoroutineDispatcherWrapper()
        }
    }

    /**
     * Waits until the calls already queued have run, so C_Finalize comes after them.
     */
    suspend fun closePkcs11CallContext() {
        dispatcherWrapper?.let {
            it.closeAndWaitForTerminating()
            dispatcherWrapper = null
        }
    }
}
