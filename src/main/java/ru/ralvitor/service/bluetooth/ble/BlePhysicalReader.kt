/*
 * Backs a PC/SC reader with the bonded device's socket store. Every acquire, release or get call
 * in this class is made while holding the store's lock. A KEEP rule acquires the socket and a
 * CLOSE rule releases it. Each transmitter acquires on creation and releases on close, so an open
 * transmitter holds one acquisition for its lifetime. Transmitting fetches the current socket from
 * the store and hands the APDU bytes to BleTransport.
 */
package ru.ralvitor.service.bluetooth.ble

import java.nio.ByteBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.ralvitor.service.bluetooth.ble.device.BleBondedDevice
import ru.ralvitor.service.bluetooth.ble.device.BleConnectionKeeper
import ru.ralvitor.service.bluetooth.ble.device.ConnectionRule
import ru.ralvitor.service.bluetooth.ble.transport.BleTransport
import ru.ralvitor.service.reader.PhysicalReader
import ru.ralvitor.service.reader.card.Apdu
import ru.ralvitor.shared.utility.CloseChecker
import ru.ralvitor.shared.utility.Logger

class BlePhysicalReader(
        val bondedDevice: BleBondedDevice
) : PhysicalReader, BleConnectionKeeper.Listener {
    private val socketStore get() = bondedDevice.socketStore

    override suspend fun onConnectionRuleChanged(
            connectionRule: ConnectionRule,
            isFirstRuleChange: Boolean
    ) {
        withContext(Dispatchers.IO) {
            try {
                Logger.d(BlePhysicalReader::class.qualifiedName) {
                    "onConnectionRuleChanged($connectionRule)"
                }
                synchronized(socketStore) {
                    when (connectionRule) {
                        // On a later KEEP rule the store is acquired unconditionally. The true
                        // value only completes the branch and is not used.
                        ConnectionRule.KEEP -> if (isFirstRuleChange) {
                            // On the first rule change, open the socket only if none is held yet
                            if (!socketStore.hasValue()) socketStore.acquire()
                            true
                        } else socketStore.acquire()

                        ConnectionRule.CLOSE ->
                            socketStore.release()
                    }
                }
            } catch (e: Exception) {
                Logger.w(BlePhysicalReader::class.qualifiedName, e) {
                    "onConnectionRuleChanged() failed"
                }
            }
        }
    }

    override fun openTransmitter(): PhysicalReader.Transmitter = BleTransmitter()

    private inner class BleTransmitter :
            PhysicalReader.Transmitter {
        private val closeChecker = CloseChecker()

        init {
            synchronized(socketStore) { socketStore.acquire() }
        }

        override fun transmit(apdu: Apdu): ByteBuffer {
            // Throws once close has been called, before the socket is looked up.
            closeChecker.throwIfClosed()
            val socket = synchronized(socketStore) { socketStore.get() }
            return BleTransport.transmit(socket, apdu.asByteBuffer())
        }

        override fun close() {
            closeChecker.close()
            synchronized(socketStore) { socketStore.release() }
        }
    }
}
