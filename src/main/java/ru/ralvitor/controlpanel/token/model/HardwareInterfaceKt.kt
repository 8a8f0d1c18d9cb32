/*
 * A type check for the Nfc singleton; every other interface kind gives false.
 */
@file:JvmName("HardwareInterfaceKt")

package ru.ralvitor.controlpanel.token.model

fun HardwareInterface.isNfc(): Boolean = this is HardwareInterface.Nfc
