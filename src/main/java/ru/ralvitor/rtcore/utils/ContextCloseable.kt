package ru.ralvitor.rtcore.utils

import android.content.Context

/**
 * Something that holds registrations on a [Context] (such as broadcast receivers) and releases
 * them with that context when closed.
 */
interface ContextCloseable {
    fun close(context: Context)
}
