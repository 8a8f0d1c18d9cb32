package ru.ralvitor.shared.utility

/** True if every bit of [flag] is set in this value. */
fun Long.has(flag: Long): Boolean = (this and flag) == flag

/** True if every bit of [flag] is set in [value]. */
@JvmName("hasOf")
fun has(value: Long, flag: Long): Boolean = value.has(flag)
