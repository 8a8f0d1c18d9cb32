package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * Класс, описывающий токены Рутокен Lite.
 *
 * @param isFlash идентифицирует внутреннюю память Рутокен Lite Flash
 */
class LiteUsb(override val isFlash: Boolean) : Usb {
    override val titleNameId = R.string.ralvitor_lite

    /**
     * The title is common to both variants; flash selects the 1500 model string, otherwise 1000.
     */
    override val modelNameId: Int = when {
        isFlash -> R.string.ralvitor_model_lite_1500
        else -> R.string.ralvitor_model_lite_1000
    }

    override val imageId = R.drawable.lite

    override val currentInterface = HardwareInterface.Usb
}
