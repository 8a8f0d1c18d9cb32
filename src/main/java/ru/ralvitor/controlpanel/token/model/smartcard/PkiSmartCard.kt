/*
 * A single shared smart-card model over the ISO interface; it reuses the sc picture also used by
 * Ecp2SmartCard.
 */
package ru.ralvitor.controlpanel.token.model.smartcard

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

object PkiSmartCard : SmartCard {
    override val titleNameId = R.string.ralvitor_pki_sc
    override val modelNameId = R.string.ralvitor_model_pki_1800
    override val imageId = R.drawable.sc
    override val currentInterface = HardwareInterface.Iso
}
