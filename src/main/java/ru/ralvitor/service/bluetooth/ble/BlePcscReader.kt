/*
 * Presents a bonded BLE device as a PC/SC reader. Construction injects a BlePhysicalReader for the
 * device and inserts a card, and connection-rule changes go straight to that physical reader.
 */
package ru.ralvitor.service.bluetooth.ble

import ru.ralvitor.service.bluetooth.ble.device.BleBondedDevice
import ru.ralvitor.service.bluetooth.ble.device.BleConnectionKeeper
import ru.ralvitor.service.bluetooth.ble.device.ConnectionRule
import ru.ralvitor.service.reader.AbstractPcscReader

class BlePcscReader(
        bondedDevice: BleBondedDevice
) : AbstractPcscReader<BlePhysicalReader>(), BleConnectionKeeper.Listener {
    override fun getReaderNamePrefix(): String = "Aktiv Ralvitor ECP BLE"

    /**
     * Reads through the injected physical reader, so it works only once the init block has run.
     */
    val bondedDevice get() = mPhysicalReader!!.bondedDevice

    init {
        injectPhysicalReader(BlePhysicalReader(bondedDevice))
        insertCard()
    }

    override suspend fun onConnectionRuleChanged(
            connectionRule: ConnectionRule,
            isFirstRuleChange: Boolean
    ) = mPhysicalReader.onConnectionRuleChanged(connectionRule, isFirstRuleChange)
}
