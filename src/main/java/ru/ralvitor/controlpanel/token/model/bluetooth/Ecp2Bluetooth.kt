/*
 * Describes one token model whose title and picture depend on the connection it is seen through.
 */
package ru.ralvitor.controlpanel.token.model.bluetooth

import ru.ralvitor.R
import ru.ralvitor.controlpanel.token.model.HardwareInterface
import ru.ralvitor.controlpanel.token.model.TokenColor

/**
 * Private; instances come only from the constructors below, which tie each interface type to its
 * title and picture.
 */
class Ecp2Bluetooth private constructor(
    override val currentInterface: HardwareInterface,
    override val titleNameId: Int,
    override val imageId: Int,
) : Bluetooth {
    /**
     * Same model name for every connection and color.
     */
    override val modelNameId = R.string.ralvitor_model_ecp_2_8003

    /**
     * Over Bluetooth, BLACK gives the black picture and any other color the white one.
     */
    constructor(currentInterface: HardwareInterface.Bluetooth, color: TokenColor) : this(
        currentInterface = currentInterface,
        titleNameId = R.string.ralvitor_ecp_bt,
        imageId = if (color == TokenColor.BLACK) R.drawable.bt_black else R.drawable.bt_white,
    )

    /**
     * Over USB, color is not asked for.
     */
    constructor(currentInterface: HardwareInterface.Usb) : this(
        currentInterface = currentInterface,
        titleNameId = R.string.ralvitor_ecp_2,
        imageId = R.drawable.ecp,
    )
}
