/*
 * Extension predicates group TokenModel constants by connection kind or flash storage, each an
 * identity check against listed constants, so a new enum entry counts only once it is added here;
 * isBle joins the two BLE groups.
 */
package ru.ralvitor.controlpanel.token

fun TokenModel.isBluetoothClassic() = this == TokenModel.ECPDUAL_BT_BLACK
        || this == TokenModel.ECPDUAL_BT_WHITE
        || this == TokenModel.ECPDUAL_BT_UNKNOWN

fun TokenModel.isBle() = isBleViaBle() || isBleViaUsb()

fun TokenModel.isBleViaBle() = this == TokenModel.BLE_BLACK
        || this == TokenModel.BLE_WHITE
        || this == TokenModel.BLE_UNKNOWN

fun TokenModel.isBleViaUsb() = this == TokenModel.BLE_USB_BLACK
        || this == TokenModel.BLE_USB_WHITE
        || this == TokenModel.BLE_USB_UNKNOWN

fun TokenModel.isNfc() = this == TokenModel.SCDUAL_NFC_3
        || this == TokenModel.ECPDUAL_3_NFC
        || this == TokenModel.MIKRON_SCDUAL_NFC
        || this == TokenModel.SCDUAL_NFC_UNKNOWN

fun TokenModel.isFlash() = this == TokenModel.ECP_FLASH
        || this == TokenModel.ECP_2_FLASH
