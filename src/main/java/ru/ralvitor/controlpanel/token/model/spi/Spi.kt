/*
 * Supplies default getters for SPI token models: the same resource serves as both model name and
 * title, and the SPI interface and SPI image are reported unless an implementer overrides them.
 */
package ru.ralvitor.controlpanel.token.model.spi

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.BaseTokenModel
import ru.ralvitor.controlpanel.token.model.HardwareInterface

/** Класс, описывающий токены, подключенные по шине SPI */
interface Spi : BaseTokenModel {
    override val modelNameId: Int
        get() = R.string.ralvitor_spi

    override val titleNameId: Int
        get() = R.string.ralvitor_spi

    /**
     * The return type is narrowed to HardwareInterface.Spi, so code holding an Spi gets the
     * specific interface without a cast.
     */
    override val currentInterface: HardwareInterface.Spi
        get() = HardwareInterface.Spi

    override val imageId: Int
        get() = R.drawable.spi
}
