/*
 * Message-carrying exception thrown by checkSpiSendReceiveCondition when its condition fails.
 */
package ru.ralvitor.service.spi

class SpiSendReceiveException(message: String) : Exception(message)
