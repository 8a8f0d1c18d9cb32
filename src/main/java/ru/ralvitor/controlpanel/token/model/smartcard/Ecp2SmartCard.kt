/*
 * A single shared smart-card model reached over the ISO interface, with a fixed title, model name
 * and picture.
 */
package ru.ralvitor.controlpanel.token.model.smartcard

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface

object Ecp2SmartCard : SmartCard {
    override val titleNameId = R.string.ralvitor_ecp_sc
    override val modelNameId = R.string.ralvitor_model_ecp_2_2100
    override val imageId = R.drawable.sc
    override val currentInterface = HardwareInterface.Iso
}
