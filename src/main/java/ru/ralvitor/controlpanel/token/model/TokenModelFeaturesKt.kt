@file:JvmName("TokenModelFeaturesKt")

package ru.ralvitor.controlpanel.token.model

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import ru.ralvitor.controlpanel.token.model.bluetooth.Bluetooth
import ru.ralvitor.controlpanel.token.model.usb.Usb

/**
 * Both checks are needed, because type 9 produces an Ecp2Bluetooth model whose interface is USB.
 */
fun TokenModel.isBluetooth() = (this is Bluetooth && currentInterface is HardwareInterface.Bluetooth)

fun TokenModel.isNfc() = this.currentInterface.isNfc()

fun TokenModel.isFlash() = (this is Usb && isFlash)

/**
 * Throws if no drawable can be loaded for imageId.
 */
fun TokenModel.getImage(context: Context): Drawable = ContextCompat.getDrawable(context, imageId)!!

/**
 * A Bluetooth model working over its Bluetooth interface, not over USB (type 9). The model does not
 * tell BLE from classic Bluetooth, so this is the same test as isBluetooth().
 */
fun TokenModel.isBleViaBle() = isBluetooth()
