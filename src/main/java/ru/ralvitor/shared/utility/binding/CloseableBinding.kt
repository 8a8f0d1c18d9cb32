/*
 * Bound-service handle: api stays null until connected; close unbinds.
 */
package ru.ralvitor.shared.utility.binding

import android.os.IInterface
import java.io.Closeable

interface CloseableBinding<Api : IInterface> : Closeable {
    val api: Api?
    suspend fun waitForApi(): Api
}
