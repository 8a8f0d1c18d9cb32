/*
 * Describes one fixed USB token model as a singleton with constant title, model and image
 * resources, and reports no internal flash memory.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * Класс, описывающий токен Рутокен PKI.
 */
object PkiUsb : Usb {
    override val isFlash = false

    override val titleNameId = R.string.ralvitor_pki

    override val modelNameId = R.string.ralvitor_model_pki_1800

    override val imageId = R.drawable.pki

    override val currentInterface = HardwareInterface.Usb
}
