/*
 * Holds a binder of type B until close; in scopedBinding, close unbinds the service connection.
 */
package ru.ralvitor.shared.utility.binding

import java.io.Closeable

interface ScopedBinding<out B> : Closeable {
    val binder: B
}
