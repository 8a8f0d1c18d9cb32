package ru.ralvitor.shared.utility

import java.nio.ByteBuffer

/** The remaining bytes (position to limit) as upper-case hex pairs split by spaces; the position stays. */
fun ByteBuffer.asHex(): String = asArray().joinToString(" ") { "%02X".format(it) }

/** A copy of the remaining bytes (position to limit); the position stays. */
fun ByteBuffer.asArray(): ByteArray = ByteArray(remaining()).also { duplicate().get(it) }

/** Reads the next two bytes as an unsigned 16-bit value in the buffer's byte order. */
fun ByteBuffer.getUShort(): UShort = short.toUShort()
