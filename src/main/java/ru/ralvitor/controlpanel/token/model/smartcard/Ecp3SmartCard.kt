/*
 * Describes a detachable smart card whose model name comes from its marketing model and whose
 * picture follows the interface it was seen through.
 */
package ru.ralvitor.controlpanel.token.model.smartcard

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.Detachable
import ru.ralvitor.controlpanel.token.model.HardwareInterface
import ru.ralvitor.controlpanel.token.model.isNfc

/**
 * model is a plain parameter: it only picks modelNameId and is not kept.
 */
class Ecp3SmartCard(
    model: MarketingModel,
    override val currentInterface: HardwareInterface,
) : SmartCard, Detachable {
    enum class MarketingModel {
        ECP3_SC_3100,
        ECP3_SC_3110,
    }

    override val titleNameId: Int = R.string.ralvitor_ecp_3_sc

    override val modelNameId: Int = when (model) {
        MarketingModel.ECP3_SC_3100 -> R.string.ralvitor_model_ecp_3_nfc_3100
        MarketingModel.ECP3_SC_3110 -> R.string.ralvitor_model_ecp_3_nfc_mf_3110
    }

    /**
     * An NFC interface gives the NFC picture, any other the plain one.
     */
    override val imageId: Int = if (currentInterface.isNfc()) {
        R.drawable.st31_nfc
    } else {
        R.drawable.st31
    }

    override val detachedImageId: Int = R.drawable.ecp3_smart_card_detached
}
