package ru.ralvitor.service.nfc

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.tickerFlow

private const val CHECK_PERIOD_MILLIS = 1000L

/**
 * Watches the tag of [reader] while the owner's lifecycle lasts: once a second without an APDU
 * exchange it checks that the tag is still in range (keeping an open connection alive with the
 * historical-bytes request), and reports the reader disconnected when it is not. It stops when the
 * reader is disconnected.
 */
internal class NfcConnectionCoroutine(
    private val physReader: NfcPcscReader.NfcPhysicalReader,
    private val reader: NfcPcscReader,
    lifecycleOwner: LifecycleOwner
) : NfcPcscReader.Listener {
    private val transmitsInProgress = AtomicInteger()

    @Volatile
    private var lastTransmitNanos = System.nanoTime()

    private val job = lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
        tickerFlow(CHECK_PERIOD_MILLIS).collect {
            val idleMillis = (System.nanoTime() - lastTransmitNanos) / 1_000_000
            if (transmitsInProgress.get() == 0 && idleMillis >= CHECK_PERIOD_MILLIS &&
                physReader.isNfcTagOutOfRange(maintainConnection = true)
            ) {
                Logger.d(NfcConnectionCoroutine::class.qualifiedName) { "NFC tag is out of range: $reader" }
                reader.setDisconnected()
            }
        }
    }

    init {
        reader.addListener(this)
    }

    override fun beforeTransmit(reader: NfcPcscReader) {
        transmitsInProgress.incrementAndGet()
    }

    override fun onTransmitFinished(reader: NfcPcscReader) {
        lastTransmitNanos = System.nanoTime()
        transmitsInProgress.decrementAndGet()
    }

    override fun onReaderDisconnected(reader: NfcPcscReader) {
        job.cancel()
    }
}
