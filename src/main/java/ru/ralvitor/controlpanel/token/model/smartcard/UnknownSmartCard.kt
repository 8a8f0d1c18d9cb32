/*
 * Fallback detachable smart card of unknown model, whose title and picture show whether NFC is
 * present.
 */
package ru.ralvitor.controlpanel.token.model.smartcard

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.Detachable
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/**
 * Private; instances come only from the constructors below.
 */
class UnknownSmartCard private constructor(
    override val currentInterface: HardwareInterface,
    override val titleNameId: Int,
    override val imageId: Int,
) : SmartCard, Detachable {
    override val modelNameId = R.string.ralvitor_model_unknown
    override val detachedImageId: Int = R.drawable.ecp3_smart_card_detached

    /**
     * Over NFC: always the dual-NFC title and the NFC picture.
     */
    constructor(currentInterface: HardwareInterface.Nfc) : this(
        currentInterface = currentInterface,
        titleNameId = R.string.unsupported_sc_dual_nfc_model,
        imageId = R.drawable.st31_nfc,
    )

    constructor(currentInterface: HardwareInterface.Iso, hasNfc: Boolean) : this(
        currentInterface = currentInterface,
        titleNameId = if (hasNfc) {
            R.string.unsupported_sc_dual_nfc_model
        } else {
            R.string.unsupported_sc_model
        },
        imageId = if (hasNfc) R.drawable.st31 else R.drawable.sc,
    )
}
