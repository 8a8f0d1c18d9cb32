/*
 * Sends fixed vendor-class commands to a named PC/SC reader and maps each reply to a Code. Every
 * public call switches to the IO dispatcher and opens a handle through useHandle. It then sends
 * one APDU with transmitOneWay and closes the handle with LEAVE_CARD, whether or not the block
 * threw.
 */
package ru.ralvitor.service.bluetooth.ble.service

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.ralvitor.bleapi.Code
import ru.ralvitor.service.handle.Handle
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.service.reader.card.Apdu
import ru.ralvitor.service.reader.card.ApduExchange

/**
 * Blocking APDU exchange with ble reader for specified reader.
 * Performs transaction and regardless of transaction success,
 * returns card to accept IO operations.
 */
internal object BleApduExchange {
    suspend fun AllPcscReaderManager.turnOffBle(readerName: String): Code =
        withContext(Dispatchers.IO) {
            useHandle(readerName) { handle ->
                handle.transmitOneWay(Apdu.t1(0x80, 0x55, 0x02, 0x03))
            }
        }

    suspend fun AllPcscReaderManager.enablePairing(readerName: String): Code =
        withContext(Dispatchers.IO) {
            useHandle(readerName) { handle ->
                handle.transmitOneWay(Apdu.t1(0x80, 0x00, 0x01, 0x01))
            }
        }

    suspend fun AllPcscReaderManager.removeBleBonds(readerName: String): Code =
        withContext(Dispatchers.IO) {
            useHandle(readerName) { handle ->
                handle.transmitOneWay(Apdu.t1(0x80, 0x55, 0x02, 0x04))
            }
        }

    /**
     * Only the response buffer is checked. When ApduExchange.isFailedSw flags it the result is
     * FAILED, otherwise SUCCESS, so no response data reaches the caller.
     */
    internal fun Handle.transmitOneWay(apdu: Apdu): Code =
        transmit(apdu, Handle.ScardIoRequest(2)).buffer.let { response ->
            if (ApduExchange.isFailedSw(response)) Code.FAILED else Code.SUCCESS
        }

    private fun <R> AllPcscReaderManager.useHandle(
        readerName: String,
        shareMode: Handle.ShareMode = Handle.ShareMode.SHARED,
        preferredProtocols: Int = 3,
        block: (Handle) -> R
    ): R {
        // If open throws, no handle exists, so the exception propagates with no close attempt.
        val handle = open(readerName, shareMode, preferredProtocols)
        try {
            return block(handle)
        } finally {
            // This runs on both return and exception, so the handle opened above is closed on
            // every path out of the block.
            handle.close(Handle.Disposition.Type.LEAVE_CARD)
        }
    }
}
