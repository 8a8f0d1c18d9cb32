package ru.ralvitor.service

import android.content.Context
import android.hardware.usb.UsbManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import ru.ralvitor.stubs.ccid.CcidToken
import ru.ralvitor.stubs.ccid.ShadowTokenUsbManager

/** The name the service gives the first token it serves. */
const val READER = "Aktiv Ralvitor ECP 1"

val context: Context get() = ApplicationProvider.getApplicationContext()

/** Plugs the stand-in token in, with or without the app's permission to use it. */
fun plugToken(permitted: Boolean = true): CcidToken = CcidToken("/dev/bus/usb/001/002").also {
    Shadow.extract<ShadowTokenUsbManager>(context.getSystemService(UsbManager::class.java))
        .addOrUpdateUsbDevice(it.device, permitted)
}

fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()

fun apdu(vararg bytes: Int) = ByteArray(bytes.size) { bytes[it].toByte() }
