/*
 * Describes one fixed USB token model as a singleton object with constant title, model and image
 * resources, and reports no internal flash memory.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * Класс, описывающий токен Рутокен CryptoPro
 */
object CryptoProUsb : Usb {
    override val isFlash = false

    override val titleNameId = R.string.ralvitor_cp

    override val modelNameId = R.string.ralvitor_model_cp_usb

    override val imageId = R.drawable.ecp

    override val currentInterface = HardwareInterface.Usb
}
