/*
 * Throws SpiSendReceiveException when the condition is false, and builds its message only in that
 * case.
 */
@file:JvmName("SpiSendReceiveExceptionKt")

package ru.ralvitor.service.spi

fun checkSpiSendReceiveCondition(condition: Boolean, lazyMessage: () -> String) {
    if (!condition) {
        throw SpiSendReceiveException(lazyMessage())
    }
}
