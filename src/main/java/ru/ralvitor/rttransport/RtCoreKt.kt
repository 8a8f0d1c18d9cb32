package ru.ralvitor.rttransport

import android.app.PendingIntent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.PatternMatcher

import ru.ralvitor.rttransport.InitParameters
import ru.ralvitor.rttransport.TokenInterface

/**
 * NFC foreground dispatch needs a mutable PendingIntent on API 31 and above so the system can add
 * the tag extras; older versions take no flag.
 */
val PENDING_INTENT_FLAGS = if (Build.VERSION.SDK_INT >= 31) {
    PendingIntent.FLAG_MUTABLE
} else {
    0
}

/**
 * The IntentFilter used for NFC foreground dispatch: it matches NDEF messages carrying
 * the "ralvitor.ru:service" external type.
 */
val NFC_FOREGROUND_DISPATCH_FILTERS = arrayOf(
    IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
        addDataScheme("vnd.android.nfc")
        addDataAuthority("ext", null)
        addDataPath("/ralvitor.ru:service", PatternMatcher.PATTERN_PREFIX)
    }
)

/**
 * An array of arrays of NFC technologies used for NFC foreground dispatch. The inner array
 * contains the technologies a tag is required to support.
 */
val NFC_TECH_LISTS = arrayOf(arrayOf(IsoDep::class.java.name))

/**
 * Runs block only when tokenInterface is enabled in these parameters; otherwise nothing happens.
 */
internal inline fun InitParameters.withInterfaceEnabled(
    tokenInterface: TokenInterface,
    block: () -> Unit
) {
    if (isTokenInterfaceEnabled(tokenInterface)) {
        block()
    }
}
