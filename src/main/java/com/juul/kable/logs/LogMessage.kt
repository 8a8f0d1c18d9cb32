/*
 * Holds a log message and an ordered list of key/value details, and renders them as one string in
 * either the compact or the multiline format. Numbers and UUIDs are stored as their strings. Byte
 * arrays are kept raw and shown only at the Data level, through logging.data.process.
 */
package com.juul.kable.logs

import com.juul.kable.logs.Logging.Format.Compact
import com.juul.kable.logs.Logging.Format.Multiline
import com.juul.kable.logs.Logging.Level.Data
import java.util.UUID

public class LogMessage {

    public var message: String = ""

    private val details = mutableListOf<Pair<String, Any>>()

    public fun detail(key: String, value: String) {
        details += key to value
    }

    public fun detail(key: String, value: ByteArray) {
        details += key to value
    }

    public fun detail(key: String, value: Number) {
        detail(key, value.toString())
    }

    public fun detail(key: String, value: UUID) {
        detail(key, value.toString())
    }

    public fun build(logging: Logging, platformIdentifier: String?): String = buildString {
        // Prefer the configured identifier, otherwise use the platform's default identifier.
        val identifier = logging.identifier ?: platformIdentifier

        // With a null or empty identifier, the output starts with the message itself and no
        // leading space.
        if (!identifier.isNullOrEmpty()) append(identifier).append(' ')
        append(message)

        when (logging.format) {
            Compact -> if (details.isNotEmpty()) append('(')
            Multiline -> if (details.isNotEmpty()) append('\n')
        }

        // Only details that are actually written are counted, so a skipped byte array gives no
        // stray separator: details a=1, bytes, c=2 below Data in Compact render as "(a=1, c=2)".
        var shown = 0
        details.forEach { (key, value) ->
            if (value is ByteArray && logging.level != Data) return@forEach

            if (shown++ > 0) when (logging.format) {
                Compact -> append(", ")
                Multiline -> append('\n')
            }

            // A null LOG_INDENT leaves multiline detail lines unindented.
            if (logging.format == Multiline) LOG_INDENT?.let { append(it) }
            append(key)

            when (logging.format) {
                Compact -> append("=")
                Multiline -> append(": ")
            }

            when (value) {
                is ByteArray -> append(logging.data.process(value))
                else -> append(value)
            }
        }

        if (logging.format == Compact && details.isNotEmpty()) append(')')
    }
}
