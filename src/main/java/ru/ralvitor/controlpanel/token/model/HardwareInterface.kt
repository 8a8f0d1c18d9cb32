/*
 * A closed set of singleton interface kinds, so a when over them can be exhaustive without an else
 * branch.
 */
package ru.ralvitor.controlpanel.token.model

sealed interface HardwareInterface {
    object Usb : HardwareInterface
    object Bluetooth : HardwareInterface
    object Nfc : HardwareInterface
    object Iso : HardwareInterface
    object Spi : HardwareInterface
}
