/*
 * Maps a token's reported type, version numbers, flags and interfaces to one model, each holding a
 * display-name string and a drawable. fromTokenInfo first resolves tokens flagged isDual3 by their
 * current interface, then switches on the extended token type. getName and getDrawable resolve
 * those resources through a caller-supplied Context.
 */
package ru.ralvitor.controlpanel.token

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import ru.ralvitor.R
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.datatype.CkTokenInfoExtended

enum class TokenModel constructor(@StringRes val modelNameId: Int, @DrawableRes val drawableId: Int) {

    RALVITOR(R.string.ralvitor_ecp, R.drawable.ecp),
    ECP(R.string.ralvitor_ecp, R.drawable.ecp),
    ECP_2(R.string.ralvitor_ecp_2, R.drawable.ecp),
    ECP_FLASH(R.string.ralvitor_ecp_flash, R.drawable.ecp_flash),
    ECP_2_FLASH(R.string.ralvitor_ecp_2_flash, R.drawable.ecp_flash),
    PKI(R.string.ralvitor_pki, R.drawable.pki),
    CP(R.string.ralvitor_cp, R.drawable.ecp),
    ECP_3(R.string.ralvitor_ecp_3, R.drawable.ecp),
    ECPDUAL_USB(R.string.ralvitor_ecp_2, R.drawable.ecp),
    ECPDUAL_BT_WHITE(R.string.ralvitor_ecp_bt, R.drawable.bt_white),
    ECPDUAL_BT_BLACK(R.string.ralvitor_ecp_bt, R.drawable.bt_black),
    ECPDUAL_3_USB(R.string.ralvitor_ecp_3_nfc, R.drawable.st31_ecp_nfc),
    ECPDUAL_3_NFC(R.string.ralvitor_ecp_3_nfc, R.drawable.st31_ecp_nfc),
    LITE(R.string.ralvitor_lite, R.drawable.lite),
    SC_JC(R.string.ralvitor_ecp_sc, R.drawable.sc),
    PKI_SC(R.string.ralvitor_pki_sc, R.drawable.sc),
    SCDUAL_3(R.string.ralvitor_ecp_3_sc, R.drawable.st31),
    SCDUAL_NFC_3(R.string.ralvitor_ecp_3_sc, R.drawable.st31_nfc),
    MIKRON_USB(R.string.ralvitor_mikron, R.drawable.ecp),
    MIKRON_SC(R.string.ralvitor_mikron_sc, R.drawable.sc),
    MIKRON_SCDUAL(R.string.ralvitor_mikron_sc, R.drawable.sc),
    MIKRON_SCDUAL_NFC(R.string.ralvitor_mikron_sc, R.drawable.nfc),
    BLE_WHITE(R.string.ralvitor_ble, R.drawable.ble_white),
    BLE_BLACK(R.string.ralvitor_ble, R.drawable.ble_black),
    BLE_USB_WHITE(R.string.ralvitor_ble, R.drawable.ble_white),
    BLE_USB_BLACK(R.string.ralvitor_ble, R.drawable.ble_black),
    SPI(R.string.ralvitor_spi, R.drawable.spi),
    UNKNOWN(R.string.unsupported_model, R.drawable.ecp),
    ECPDUAL_BT_UNKNOWN(R.string.unsupported_bt_model, R.drawable.bt_white),
    SC_UNKNOWN(R.string.unsupported_sc_model, R.drawable.sc),
    SCDUAL_NFC_UNKNOWN(R.string.unsupported_sc_dual_nfc_model, R.drawable.nfc),
    BLE_UNKNOWN(R.string.unsupported_bt_model, R.drawable.ble_white),
    BLE_USB_UNKNOWN(R.string.unsupported_bt_model, R.drawable.ble_white);

    fun getName(context: Context): String = context.getString(modelNameId)

    /**
     * Throws NullPointerException if ContextCompat returns null for the drawable id.
     */
    fun getDrawable(context: Context): Drawable = ContextCompat.getDrawable(context, drawableId)!!

    companion object {

        /**
         * tokenInfoHwFeatures may be null only when the isDual3 branch is skipped, because that
         * branch dereferences it with !!.
         */
        @JvmStatic
        fun fromTokenInfo(tokenInfo: Pkcs11TokenInfo, tokenInfoEx: CkTokenInfoExtended,
                          tokenInfoHwFeatures: Token.Info.TokenInfoHwFeatures?): TokenModel {
            val fwMajor = tokenInfo.firmwareVersion.major.toUInt()
            val fwMinor = tokenInfo.firmwareVersion.minor.toUInt()
            val hwMajor = tokenInfo.hardwareVersion.major.toUInt()
            val hwMinor = tokenInfo.hardwareVersion.minor.toUInt()
            // Holds for firmware major 28 or 30 on hardware major 60, e.g. firmware 30.1 with
            // hardware 60.0.
            val isDual3 = (fwMajor == 28u || fwMajor == 30u) && hwMajor == 60u
            // This local flag is not the isBleViaBle extension; it needs hardware exactly 61.1
            // with firmware major 30.
            val isBleViaBle = hwMajor == 61u && hwMinor == 1u && fwMajor == 30u
            // Bit 0x80 of the extended flags picks the flash variants for token type 1.
            val hasFlash = (tokenInfoEx.flags and 0x80L) != 0L
            // Type 2 is excluded so such tokens skip this branch and reach LITE below, even when
            // isDual3 is true.
            if (isDual3 && tokenInfoEx.tokenType != 2L) {
                // Only the current interface decides here; any value other than 1, 8 or 32 yields
                // UNKNOWN without consulting the token type.
                when (tokenInfoHwFeatures!!.currentInterface) {
                    1L -> return ECPDUAL_3_USB
                    8L -> return SCDUAL_3
                    // For interface 32, support for 1 is checked before 8, so a token listing both
                    // becomes ECPDUAL_3_NFC.
                    32L -> {
                        if (tokenInfoHwFeatures.supportedInterfaces.has(1L)) {
                            return ECPDUAL_3_NFC
                        }
                        if (tokenInfoHwFeatures.supportedInterfaces.has(8L)) {
                            return SCDUAL_NFC_3
                        }
                        return SCDUAL_NFC_UNKNOWN
                    }
                    else -> return UNKNOWN
                }
            }
            return when (tokenInfoEx.tokenType) {
                3L -> RALVITOR
                1L -> {
                    if (hasFlash) {
                        // Firmware 19.x gives ECP_FLASH and 20.x or later gives ECP_2_FLASH.
                        if (fwMajor < 20u) {
                            ECP_FLASH
                        } else {
                            ECP_2_FLASH
                        }
                    } else {
                        if (fwMajor < 20u) {
                            // Hardware major 54 is checked before the firmware minor, so firmware
                            // 12.0 on hardware 54 is PKI, not ECP.
                            when {
                                hwMajor == 54u -> PKI
                                fwMinor == 0u -> ECP
                                fwMinor == 2u -> CP
                                else -> ECP_2
                            }
                        } else {
                            when {
                                fwMajor == 23u && hwMajor == 54u && fwMinor == 0u -> PKI
                                fwMajor == 30u && hwMajor == 59u -> ECP_3
                                else -> ECP_2
                            }
                        }
                    }
                }
                // Uses the local flag, so type 9 on hardware 61.1 with firmware 30 is
                // BLE_USB_WHITE.
                9L -> if (isBleViaBle) BLE_USB_WHITE else ECPDUAL_USB
                2L -> LITE
                105L -> {
                    // isBleViaBle wins first, so body colour is ignored for those tokens;
                    // otherwise colour 2 is black, 1 white, anything else unknown.
                    when {
                        isBleViaBle -> BLE_WHITE
                        tokenInfoEx.bodyColor == 2L -> ECPDUAL_BT_BLACK
                        tokenInfoEx.bodyColor == 1L -> ECPDUAL_BT_WHITE
                        else -> ECPDUAL_BT_UNKNOWN
                    }
                }
                // Firmware below 20 always gives PKI_SC; from 20 on, only firmware 23 on hardware
                // 54 is split by minor: 0 to PKI_SC, 2 to SC_JC, others to SC_UNKNOWN.
                65L -> if (fwMajor < 20u) {
                    PKI_SC
                } else {
                    if (fwMajor == 23u && hwMajor == 54u) {
                        when (fwMinor) {
                            0u -> PKI_SC
                            2u -> SC_JC
                            else -> SC_UNKNOWN
                        }
                    } else {
                        SC_UNKNOWN
                    }
                }
                73L -> SC_UNKNOWN
                201L -> SCDUAL_NFC_UNKNOWN
                5L -> MIKRON_USB
                69L -> MIKRON_SC
                77L -> MIKRON_SCDUAL
                205L -> MIKRON_SCDUAL_NFC
                else -> UNKNOWN
            }
        }
    }
}
