/*
 * Chooses title, model name and image from the isFlash flag given at construction; title and model
 * name use the same resource, so a flash token shows ralvitor_ecp_flash for both.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * @param isFlash идентифицирует внутреннюю память Рутокен ЭЦП Flash
 */
class EcpUsb(override val isFlash: Boolean) : Usb {

    override val currentInterface = HardwareInterface.Usb

    override val titleNameId: Int = if (isFlash) R.string.ralvitor_ecp_flash else R.string.ralvitor_ecp

    override val modelNameId: Int = if (isFlash) R.string.ralvitor_ecp_flash else R.string.ralvitor_ecp

    override val imageId: Int = if (isFlash) R.drawable.ecp_flash else R.drawable.ecp
}
