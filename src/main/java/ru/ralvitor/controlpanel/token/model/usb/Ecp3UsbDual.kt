/*
 * Describes a token reachable over NFC or USB; the constructor used fixes currentInterface, while
 * names, image and detached image do not depend on it.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.Detachable
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/** Класс, описывающий токены Рутокен ЭЦП 3.0 NFC */
class Ecp3UsbDual : Usb, Detachable {
    /**
     * Separate typed constructors, instead of one taking HardwareInterface, mean only NFC or USB
     * can be passed, checked at compile time.
     */
    constructor(currentInterface: HardwareInterface.Nfc) {
        this.currentInterface = currentInterface
    }

    constructor(currentInterface: HardwareInterface.Usb) {
        this.currentInterface = currentInterface
    }

    override var isFlash = false
        private set

    override val titleNameId = R.string.ralvitor_ecp_3_nfc

    override val modelNameId = R.string.ralvitor_model_ecp_3_nfc_3100

    override val imageId = R.drawable.st31_ecp_nfc

    override val detachedImageId = R.drawable.ecp3_usb_dual_detached

    override val currentInterface: HardwareInterface
}
