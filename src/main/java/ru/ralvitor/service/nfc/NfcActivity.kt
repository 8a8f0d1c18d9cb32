/*
 * Relays each NFC intent it is launched with to RalvitorService as a foreground-service start,
 * then closes itself at once.
 */
package ru.ralvitor.service.nfc

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import ru.ralvitor.RalvitorService

class NfcActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Forwards the NFC intent's action, data and extras to RalvitorService as a
        // foreground-service start.
        handleIntent(intent)

        // Finishing right after relaying keeps this activity from lingering on screen or in the
        // back stack.
        finish()
    }

    private fun handleIntent(intent: Intent) {
        // putExtras(intent) copies every extra of the incoming intent along with its action and
        // data.
        ContextCompat.startForegroundService(
            this,
            Intent(this, RalvitorService::class.java)
                .setAction(intent.action)
                .setData(intent.data)
                .putExtras(intent)
        )
    }
}
