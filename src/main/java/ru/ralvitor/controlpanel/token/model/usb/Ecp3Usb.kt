/*
 * Maps the marketing model given at construction to a model-name resource, while the title, image
 * and USB interface are the same for every variant and internal memory is reported absent.
 */
package ru.ralvitor.controlpanel.token.model.usb

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/** Класс, описывающий токены Рутокен ЭЦП 3.0 */
class Ecp3Usb(model: MarketingModel) : Usb {
    override var isFlash = false
        private set

    override val titleNameId = R.string.ralvitor_ecp_3

    /**
     * The when covers every enum constant, so a new constant without a branch stops compilation;
     * for example ECP3_USB_3220 yields ralvitor_model_ecp_3_3220.
     */
    override val modelNameId = when (model) {
        MarketingModel.ECP3_USB_3100 -> R.string.ralvitor_model_ecp_3_3100
        MarketingModel.ECP3_USB_3200 -> R.string.ralvitor_model_ecp_3_3200
        MarketingModel.ECP3_USB_3220 -> R.string.ralvitor_model_ecp_3_3220
        MarketingModel.ECP3_USB_3120 -> R.string.ralvitor_model_ecp_3_3120
        MarketingModel.ECP3_USB_3250 -> R.string.ralvitor_model_ecp_3_3250
    }

    override val imageId = R.drawable.ecp

    override val currentInterface = HardwareInterface.Usb

    enum class MarketingModel private constructor() {
        ECP3_USB_3100,
        ECP3_USB_3120,
        ECP3_USB_3200,
        ECP3_USB_3220,
        ECP3_USB_3250
    }
}
