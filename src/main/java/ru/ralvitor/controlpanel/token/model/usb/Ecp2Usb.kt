/*
 * Describes one ECP 2.0 USB token model for display. Each public constructor takes a value of one
 * of the two nested enums and maps it to a model name string, and the constructor that was used
 * sets isFlash, which picks the title string and image. Since the primary constructor is private,
 * isFlash and the name id always come from the same enum.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * ECP 2.0 tokens: the plain models, and the flash models that have internal memory.
 */
class Ecp2Usb private constructor(
    override val isFlash: Boolean,
    override val modelNameId: Int,
) : Usb {
    constructor(model: MarketingModel) : this(
        isFlash = false,
        modelNameId = when (model) {
            MarketingModel.ECP2_USB_2000 -> R.string.ralvitor_model_ecp_2_2000
            MarketingModel.ECP2_USB_2100 -> R.string.ralvitor_model_ecp_2_2100
            MarketingModel.ECP2_USB_2200 -> R.string.ralvitor_model_ecp_2_2200
            MarketingModel.ECP2_USB_3000 -> R.string.ralvitor_model_ecp_2_3000
            MarketingModel.ECP2_USB_4000 -> R.string.ralvitor_model_ecp_2_4000
            MarketingModel.ECP2_USB_4400 -> R.string.ralvitor_model_ecp_2_4400
        },
    )

    constructor(model: FlashMarketingModel) : this(
        isFlash = true,
        modelNameId = when (model) {
            FlashMarketingModel.ECP2_FLASH_4500 -> R.string.ralvitor_model_ecp_2_flash_4500
            FlashMarketingModel.ECP2_FLASH_4900 -> R.string.ralvitor_model_ecp_2_flash_4900
        },
    )

    /**
     * A flash model, e.g. ECP2_FLASH_4500, gets the flash title and the ecp_flash image.
     */
    override val titleNameId: Int = if (isFlash) R.string.ralvitor_ecp_2_flash else R.string.ralvitor_ecp_2

    override val imageId: Int = if (isFlash) R.drawable.ecp_flash else R.drawable.ecp

    override val currentInterface = HardwareInterface.Usb

    enum class MarketingModel {
        ECP2_USB_2000,
        ECP2_USB_2100,
        ECP2_USB_2200,
        ECP2_USB_3000,
        ECP2_USB_4000,
        ECP2_USB_4400,
    }

    enum class FlashMarketingModel {
        ECP2_FLASH_4500,
        ECP2_FLASH_4900,
    }
}
