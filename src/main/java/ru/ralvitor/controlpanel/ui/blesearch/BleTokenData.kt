/*
 * One found BLE token, whose card shows its serial and name.
 */
package ru.ralvitor.controlpanel.ui.blesearch

data class BleTokenData(
    val address: String, val tokenSerial: String, val name: String
)
