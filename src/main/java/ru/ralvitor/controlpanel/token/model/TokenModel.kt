/*
 * Maps the token info records from the PKCS#11 wrapper (the basic info, the extended info and the
 * optional hardware features) to a concrete TokenModel. Callers then ask that model for an image,
 * the interface it is attached through and its display names. fromTokenInfo tries three sources in
 * a fixed order. First it uses a vendor-defined model name from the hardware features. Next it
 * looks at the interface for tokens with hardware major 60 and firmware major 28, 30 or 31. Last
 * it uses a table keyed by token type and the version numbers. Combinations the tables do not name
 * fall back to an Unknown* model instead of null.
 */
package ru.ralvitor.controlpanel.token.model

import android.content.Context

import ru.ralvitor.controlpanel.token.Token.Info.TokenInfoHwFeatures
import ru.ralvitor.controlpanel.token.model.bluetooth.Ecp2Bluetooth
import ru.ralvitor.controlpanel.token.model.bluetooth.UnknownBluetooth
import ru.ralvitor.controlpanel.token.model.smartcard.Ecp2SmartCard
import ru.ralvitor.controlpanel.token.model.smartcard.Ecp3SmartCard
import ru.ralvitor.controlpanel.token.model.smartcard.PkiSmartCard
import ru.ralvitor.controlpanel.token.model.smartcard.UnknownSmartCard
import ru.ralvitor.controlpanel.token.model.usb.CryptoProUsb
import ru.ralvitor.controlpanel.token.model.usb.Ecp2Usb
import ru.ralvitor.controlpanel.token.model.usb.Ecp3Usb
import ru.ralvitor.controlpanel.token.model.usb.Ecp3UsbDual
import ru.ralvitor.controlpanel.token.model.usb.EcpUsb
import ru.ralvitor.controlpanel.token.model.usb.LiteUsb
import ru.ralvitor.controlpanel.token.model.usb.PkiUsb
import ru.ralvitor.controlpanel.token.model.usb.UnknownUsb
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended
import ru.ralvitor.shared.utility.has

/**
 * Each model exposes a drawable resource id, the interface it is currently attached through, and
 * two Context-dependent strings, so callers can show any token without knowing its concrete class.
 */
interface TokenModel {
    val imageId: Int
    val currentInterface: HardwareInterface

    fun getModelName(context: Context): String
    fun getTitleName(context: Context): String

    companion object {
        /**
         * Order matters here. The vendor-name lookup overrides everything below it. The
         * special-version block returns before the token-type table is read, so a token that
         * matches both is decided by its interface alone.
         */
        fun fromTokenInfo(
            tokenInfo: Pkcs11TokenInfo,
            tokenInfoEx: TokenInfoExtended,
            tokenInfoHwFeatures: TokenInfoHwFeatures?
        ): TokenModel {
            // When the features are null or carry no vendor model name,
            // getModelByVendorDefinedName yields null and resolution goes on with the version
            // numbers.
            tokenInfoHwFeatures?.let {
                val modelByVendorDefinedName = it.getModelByVendorDefinedName()
                if (modelByVendorDefinedName != null) {
                    return modelByVendorDefinedName
                }
            }

            val tokenType = tokenInfoEx.tokenType
            // The versions are converted to UInt because every literal they are compared with
            // below is u-suffixed.
            val hardwareMajor = tokenInfo.hardwareVersion.major.toUInt()
            val firmwareMajor = tokenInfo.firmwareVersion.major.toUInt()
            val firmwareMinor = tokenInfo.firmwareVersion.minor.toUInt()

            // Example: hardware major 60 with firmware 31.x gives true. Hardware 60 with firmware
            // 29 gives false and is resolved by the token-type table instead.
            val isSpecialUsb = hardwareMajor == 60u && firmwareMajor in arrayOf(28u, 30u, 31u)

            // Flag 128 drives the flash branch of type 1 and LiteUsb's isFlash. Flag 512 separates
            // ECP2_FLASH_4900 from 4500 and ECP2_USB_4400 from 4000.
            val hasFlag128 = has(tokenInfoEx.flags, 128L)
            val hasFlag512 = has(tokenInfoEx.flags, 512L)

            // Token type 2 is the Lite token
            if (isSpecialUsb && tokenType != 2L) {
                // Inside run, currentInterface and the is*Supported checks refer to the hardware
                // features, and the value of the when is returned directly.
                return tokenInfoHwFeatures!!.run {
                    // Interface codes: 8 - ISO, 1 - USB, 128 - NFC type A, 32 - NFC type B
                    when (currentInterface) {
                        8L -> {
                            // Over ISO the firmware major alone picks the card: 28 or 30 gives the
                            // 3100 and 31 gives the 3110.
                            when (firmwareMajor) {
                                28u,
                                30u -> {
                                    Ecp3SmartCard(
                                        Ecp3SmartCard.MarketingModel.ECP3_SC_3100,
                                        HardwareInterface.Iso
                                    )
                                }
                                31u -> {
                                    Ecp3SmartCard(
                                        Ecp3SmartCard.MarketingModel.ECP3_SC_3110,
                                        HardwareInterface.Iso
                                    )
                                }
                                else -> UnknownSmartCard(HardwareInterface.Iso, hasNfc = true)
                            }
                        }
                        1L -> {
                            // Over USB only the NFC type B bit is checked here, unlike the
                            // vendor-name path, which accepts either NFC type for the dual model.
                            if (isNfcTypeBSupported()) {
                                Ecp3UsbDual(HardwareInterface.Usb)
                            } else {
                                Ecp3Usb(Ecp3Usb.MarketingModel.ECP3_USB_3100)
                            }
                        }
                        128L -> {
                            Ecp3SmartCard(
                                Ecp3SmartCard.MarketingModel.ECP3_SC_3110,
                                HardwareInterface.Nfc
                            )
                        }
                        32L -> {
                            // USB support is tested before ISO, so a token that reports both
                            // becomes the dual USB model attached over NFC.
                            if (isUsbSupported()) {
                                Ecp3UsbDual(HardwareInterface.Nfc)
                            } else if (isIsoSupported()) {
                                Ecp3SmartCard(
                                    Ecp3SmartCard.MarketingModel.ECP3_SC_3100,
                                    HardwareInterface.Nfc
                                )
                            } else {
                                UnknownSmartCard(HardwareInterface.Nfc)
                            }
                        }
                        else -> handleUnknown(tokenType, tokenInfoHwFeatures)
                    }
                }
            }

            // Reached when there is no vendor name and the versions are not the special ones, or
            // when a type 2 token has special versions.
            return when (tokenType) {
                3L -> {
                    EcpUsb(isFlash = false)
                }
                2L -> {
                    LiteUsb(isFlash = hasFlag128)
                }
                9L -> {
                    // Type 9 becomes the same Bluetooth model class, but attached over USB and
                    // with no colour given.
                    Ecp2Bluetooth(HardwareInterface.Usb)
                }
                // Type 105 is resolved by body colour. A colour that is neither black nor white
                // gives the shared UnknownBluetooth object.
                105L -> {
                    when {
                        tokenInfoEx.isBlackColor() -> {
                            Ecp2Bluetooth(HardwareInterface.Bluetooth, TokenColor.BLACK)
                        }

                        tokenInfoEx.isWhiteColor() -> {
                            Ecp2Bluetooth(HardwareInterface.Bluetooth, TokenColor.WHITE)
                        }

                        else -> {
                            UnknownBluetooth
                        }
                    }
                }
                1L -> {
                    if (hasFlag128) {
                        // With flag 128, any firmware major below 20 is the flash EcpUsb, whatever
                        // the hardware version.
                        if (firmwareMajor < 20u) {
                            EcpUsb(isFlash = true)
                        } else {
                            // The 4900 test runs first, and its version pairs (fw 24/hw 55, fw
                            // 27/hw 55 or 59) are a subset of the 4500 pairs, so flag 512 is what
                            // separates them. Example: hw 55 with fw 24 and flag 512 gives 4900,
                            // and without 512 gives 4500. fw 27 with hw 58 gives 4500 with or
                            // without 512.
                            if (hasFlag512 && (
                                        firmwareMajor == 27u && hardwareMajor in arrayOf(
                                            55u,
                                            59u
                                        )
                                                || firmwareMajor == 24u && hardwareMajor == 55u)
                            ) {
                                Ecp2Usb(Ecp2Usb.FlashMarketingModel.ECP2_FLASH_4900)
                            } else if (firmwareMajor == 24u && hardwareMajor == 55u
                                || firmwareMajor == 26u && hardwareMajor == 59u
                                || firmwareMajor == 27u && hardwareMajor in arrayOf(
                                    55u,
                                    58u,
                                    59u
                                )
                            ) {
                                Ecp2Usb(Ecp2Usb.FlashMarketingModel.ECP2_FLASH_4500)
                            } else {
                                UnknownUsb(HardwareInterface.Usb)
                            }
                        }
                    } else if (firmwareMajor < 20u) {
                        // Firmware below 20 without flag 128 is told apart first by hardware major
                        // 54 (PkiUsb) and then by firmware minor: 0 gives EcpUsb, 2 gives
                        // CryptoProUsb, and anything else gives UnknownUsb.
                        if (hardwareMajor == 54u) {
                            PkiUsb
                        } else if (firmwareMinor == 0u) {
                            EcpUsb(isFlash = false)
                        } else if (firmwareMinor == 2u) {
                            CryptoProUsb
                        } else {
                            UnknownUsb(HardwareInterface.Usb)
                        }
                    } else {
                        // This check must stay ahead of the marketing table. fw 23/hw 54 with
                        // minor 0 is PkiUsb, minor 2 on the same versions reaches ECP2_USB_2100
                        // below, and any other minor ends as UnknownUsb.
                        if (firmwareMajor == 23u && hardwareMajor == 54u && firmwareMinor == 0u) {
                            PkiUsb
                        } else if (firmwareMajor == 30u && hardwareMajor == 59u) {
                            Ecp3Usb(Ecp3Usb.MarketingModel.ECP3_USB_3200)
                        } else if (firmwareMajor == 30u && hardwareMajor == 65u) {
                            Ecp3Usb(Ecp3Usb.MarketingModel.ECP3_USB_3220)
                        } else if (firmwareMajor == 31u && hardwareMajor == 65u) {
                            Ecp3Usb(Ecp3Usb.MarketingModel.ECP3_USB_3250)
                        } else if (firmwareMajor == 31u && hardwareMajor == 67u) {
                            Ecp3Usb(Ecp3Usb.MarketingModel.ECP3_USB_3120)
                        } else {
                            // The first matching version pair wins, and null means no pair
                            // matched. The 24/55 pair only gets here without flag 128, since the
                            // flash branch above takes it when 128 is set.
                            val marketingModel: Ecp2Usb.MarketingModel? = when {
                                firmwareMajor == 23u && hardwareMajor == 20u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_2000
                                }

                                firmwareMajor == 23u && hardwareMajor == 54u && firmwareMinor == 2u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_2100
                                }

                                firmwareMajor == 24u && hardwareMajor == 20u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_2200
                                }

                                firmwareMajor == 26u && hardwareMajor == 20u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_3000
                                }

                                firmwareMajor == 26u && hardwareMajor == 59u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_2000
                                }
                                firmwareMajor == 27u && hardwareMajor == 59u -> {
                                    Ecp2Usb.MarketingModel.ECP2_USB_3000
                                }
                                // Flag 512 picks the 4400 over the 4000 for the same versions.
                                firmwareMajor == 24u && hardwareMajor == 55u -> {
                                    if (hasFlag512) {
                                        Ecp2Usb.MarketingModel.ECP2_USB_4400
                                    } else {
                                        Ecp2Usb.MarketingModel.ECP2_USB_4000
                                    }
                                }

                                else -> null
                            }
                            // A null model becomes a plain USB unknown rather than being returned.
                            if (marketingModel != null) {
                                Ecp2Usb(marketingModel)
                            } else {
                                UnknownUsb(HardwareInterface.Usb)
                            }
                        }
                    }
                }
                // Any firmware below 20 gives PkiSmartCard. fw 23/hw 54 splits on minor 0
                // (PkiSmartCard) and minor 2 (Ecp2SmartCard). Everything else becomes an ISO card
                // with hasNfc false, without consulting the hardware features as handleUnknown
                // does.
                65L -> {
                    if (firmwareMajor < 20u) {
                        PkiSmartCard
                    } else {
                        if (firmwareMajor == 23u && hardwareMajor == 54u && firmwareMinor == 0u) {
                            PkiSmartCard
                        } else if (firmwareMajor == 23u && hardwareMajor == 54u && firmwareMinor == 2u) {
                            Ecp2SmartCard
                        } else {
                            UnknownSmartCard(HardwareInterface.Iso, hasNfc = false)
                        }
                    }
                }
                else -> handleUnknown(tokenType, tokenInfoHwFeatures)
            }
        }

        /**
         * Builds a vendor-named model from the current interface. Returns null when the features
         * carry no vendor model name, so fromTokenInfo falls back to the version tables.
         */
        private fun TokenInfoHwFeatures.getModelByVendorDefinedName(): TokenModel? {
            val vendorModelName = vendorModelName ?: return null
            return when (currentInterface) {
                8L -> {
                    VendorDefinedTokenModel.SmartCard(vendorModelName, HardwareInterface.Iso)
                }
                1L -> {
                    // A USB connection is shown as the dual model when either NFC type A or type B
                    // is also supported.
                    if (isNfcSupported()) {
                        VendorDefinedTokenModel.UsbDual(vendorModelName, HardwareInterface.Usb)
                    } else {
                        VendorDefinedTokenModel.Usb(vendorModelName)
                    }
                }
                // Both NFC types are handled alike. USB support is tested before ISO, so a token
                // listing both is the dual model, and one listing neither is Unknown attached over
                // NFC.
                128L,
                32L -> {
                    if (isUsbSupported()) {
                        VendorDefinedTokenModel.UsbDual(vendorModelName, HardwareInterface.Nfc)
                    } else if (isIsoSupported()) {
                        VendorDefinedTokenModel.SmartCard(vendorModelName, HardwareInterface.Nfc)
                    } else {
                        VendorDefinedTokenModel.Unknown(vendorModelName, HardwareInterface.Nfc)
                    }
                }
                else -> VendorDefinedTokenModel.Unknown(vendorModelName)
            }
        }

        /**
         * Fallback for token types or interfaces the tables do not name. The resulting class and
         * interface depend only on the token type and, when given, the supported-interface bits.
         * Example: type 193 with ISO support gives an NFC smart card, and with null features an
         * NFC USB token. Any unlisted type gives a USB token.
         */
        private fun handleUnknown(
            tokenType: Long,
            tokenInfoHwFeatures: TokenInfoHwFeatures? = null
        ): TokenModel {
            // For types 65 and 73, the card reports NFC only when the features list NFC type A or
            // B; with null features hasNfc is false.
            return when {
                (tokenType == 65L || tokenType == 73L) -> {
                    UnknownSmartCard(
                        HardwareInterface.Iso,
                        tokenInfoHwFeatures?.isNfcSupported() ?: false
                    )
                }
                tokenType == 201L -> {
                    UnknownSmartCard(HardwareInterface.Nfc)
                }
                tokenType == 193L -> {
                    tokenInfoHwFeatures?.run {
                        if (isIsoSupported()) {
                            UnknownSmartCard(HardwareInterface.Nfc)
                        } else {
                            UnknownUsb(HardwareInterface.Nfc)
                        }
                    } ?: UnknownUsb(HardwareInterface.Nfc)
                }
                else -> {
                    UnknownUsb(HardwareInterface.Usb)
                }
            }
        }
    }
}
