/*
 * Holds the SPI system service name shared within this module.
 */
@file:JvmName("SpiDeviceManagerKt")

package ru.ralvitor.service.spi.device

internal const val SPI_SYSTEM_SERVICE = "spi"
