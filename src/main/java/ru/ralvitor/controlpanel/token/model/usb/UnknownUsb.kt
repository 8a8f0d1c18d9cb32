/*
 * Represents a token whose model was not recognised; one public constructor per interface picks
 * the matching unsupported-model title and image, while model name and detached image stay fixed.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.Detachable
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * Класс, описывающий нераспознанную архитектуру токена
 *
 * @param currentInterface интерфейс, по которому подключен токен
 */
class UnknownUsb private constructor(
    override val currentInterface: HardwareInterface,
    override val titleNameId: Int,
    override val imageId: Int
) : Usb, Detachable {

    /**
     * Because the primary constructor is private, callers cannot pair an interface with an
     * arbitrary title or image; USB gets the generic unsupported text and the ecp image.
     */
    constructor(currentInterface: HardwareInterface.Usb) : this(
        currentInterface, R.string.unsupported_model, R.drawable.ecp
    )

    constructor(currentInterface: HardwareInterface.Nfc) : this(
        currentInterface, R.string.unsupported_ecp_nfc_model, R.drawable.st31_ecp_nfc
    )

    override var isFlash = false
        private set

    override val modelNameId = R.string.ralvitor_model_unknown

    override val detachedImageId = R.drawable.ecp3_usb_dual_detached
}
