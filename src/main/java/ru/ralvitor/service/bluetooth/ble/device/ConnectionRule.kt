package ru.ralvitor.service.bluetooth.ble.device

/**
 * Rule for connection to device of set with connected device
 */
enum class ConnectionRule {
    /**
     * Keep currently connected device.
     */
    KEEP,

    /**
     * Close currently connected device and connect new one.
     */
    CLOSE
}
