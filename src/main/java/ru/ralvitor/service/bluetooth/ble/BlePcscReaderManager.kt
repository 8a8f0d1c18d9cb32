/*
 * Keeps one BlePcscReader for each bonded BLE device the device manager reports. A found device
 * gets a new reader, which is added to the reader list and registered as a listener on the
 * device's connection keeper. A lost device removes every reader whose bonded device equals it.
 * Removal unregisters each reader's listener asynchronously and reports the reader as removed.
 */
package ru.ralvitor.service.bluetooth.ble

import java.util.function.Predicate

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.ralvitor.service.bluetooth.ble.device.BleBondedDevice
import ru.ralvitor.service.bluetooth.ble.device.BleBondedDeviceManager
import ru.ralvitor.service.exception.pcsc.PcscException
import ru.ralvitor.service.handle.Handle
import ru.ralvitor.service.reader.AllPcscReaderManager
import ru.ralvitor.service.reader.DefaultPcscReaderManager
import ru.ralvitor.service.reader.PcscReader
import ru.ralvitor.shared.utility.Logger

class BlePcscReaderManager : DefaultPcscReaderManager<BlePcscReader>(),
        BleBondedDeviceManager.Listener {
    @Throws(PcscException::class)
    override fun open(
            allPcscReaderManager: AllPcscReaderManager,
            reader: PcscReader,
            shareMode: Handle.ShareMode,
            preferredProtocols: Int
    ) = Handle.getInstance(
            allPcscReaderManager,
            reader,
            2,
            shareMode,
            preferredProtocols
    )

    override suspend fun onBleBondedDeviceFound(bondedDevice: BleBondedDevice) {
        try {
            // Reader construction and registration run on the IO dispatcher. Any exception is
            // logged, and the device is then left without a reader instead of the exception
            // propagating.
            withContext(Dispatchers.IO) {
                with(BlePcscReader(bondedDevice)) {
                    addReader(this)
                    bondedDevice.bleBondedDeviceManager.bleConnectionKeeper.addListener(this)
                }
            }
        } catch (e: Exception) {
            Logger.w(BlePcscReaderManager::class.qualifiedName, e) {
                "Cannot add ${BlePcscReader::class.simpleName}, $bondedDevice"
            }
        }
    }

    override suspend fun onBleBondedDeviceLost(bondedDevice: BleBondedDevice) {
        removeReaders { it.bondedDevice == bondedDevice }
    }

    override fun removeReaders(predicate: Predicate<BlePcscReader>) {
        removeReadersHelper(predicate).forEach { reader ->
            GlobalScope.launch {
                reader.bondedDevice.bleBondedDeviceManager.bleConnectionKeeper.removeListener(reader)
            }
            notifyReaderRemoved(reader)
        }
    }
}
