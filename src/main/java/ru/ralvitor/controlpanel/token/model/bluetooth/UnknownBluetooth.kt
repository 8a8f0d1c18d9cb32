/*
 * A single shared fallback for Bluetooth tokens of unknown model: fixed texts, white picture and
 * the Bluetooth interface, with no per-device state.
 */
package ru.ralvitor.controlpanel.token.model.bluetooth

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

object UnknownBluetooth : Bluetooth {
    override val titleNameId: Int = R.string.unsupported_bt_model
    override val modelNameId: Int = R.string.ralvitor_model_unknown
    override val imageId: Int = R.drawable.bt_white
    override val currentInterface = HardwareInterface.Bluetooth
}
