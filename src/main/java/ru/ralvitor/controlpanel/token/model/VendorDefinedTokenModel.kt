/*
 * Token models named by the vendor-defined model string rather than by a fixed table. TokenModel's
 * getModelByVendorDefinedName picks the class from the current and supported interfaces. Every
 * class returns the vendor string as its model name, while titles, images and detachability differ
 * per class. Being sealed, its implementations are exactly the four nested here.
 */
package ru.ralvitor.controlpanel.token.model

import android.content.Context

import ru.ralvitor.R

sealed interface VendorDefinedTokenModel : TokenModel {
    val vendorModelName: String

    class Usb(override val vendorModelName: String) : VendorDefinedTokenModel {
        override val imageId: Int = R.drawable.ecp
        override val currentInterface: HardwareInterface = HardwareInterface.Usb

        override fun getModelName(context: Context) = vendorModelName
        override fun getTitleName(context: Context) = vendorModelName
    }

    /**
     * The image stays the same whether currentInterface is USB or NFC; only the detached image
     * gives a second view.
     */
    class UsbDual(override val vendorModelName: String, override val currentInterface: HardwareInterface):
        VendorDefinedTokenModel, Detachable {
        override val imageId: Int = R.drawable.st31_ecp_nfc
        override val detachedImageId: Int = R.drawable.ecp3_usb_dual_detached

        override fun getModelName(context: Context) = vendorModelName
        override fun getTitleName(context: Context) = vendorModelName
    }

    class SmartCard(override val vendorModelName: String, override val currentInterface: HardwareInterface):
        VendorDefinedTokenModel, Detachable {
        /**
         * The image is chosen once at construction from the interface, and NFC-attached cards use
         * the NFC artwork.
         */
        override val imageId: Int = if (currentInterface.isNfc()) {
            R.drawable.st31_nfc
        } else {
            R.drawable.st31
        }
        override val detachedImageId: Int = R.drawable.ecp3_smart_card_detached

        override fun getModelName(context: Context) = vendorModelName
        /**
         * The title is a formatted string resource with the vendor name as its argument.
         */
        override fun getTitleName(context: Context): String = context.getString(
                R.string.vendor_model_name_smart_card_title,
                vendorModelName
        )
    }

    /**
     * The title ignores the vendor name and shows the unsupported-model string. The interface
     * defaults to USB when none is passed.
     */
    class Unknown(override val vendorModelName: String,
                  override val currentInterface: HardwareInterface = HardwareInterface.Usb):
        VendorDefinedTokenModel {
        override val imageId: Int = if (currentInterface.isNfc()) {
            R.drawable.st31_nfc
        } else {
            R.drawable.ecp
        }

        override fun getModelName(context: Context) = vendorModelName
        override fun getTitleName(context: Context): String = context.getString(R.string.unsupported_model)
    }
}
