/*
 * Adapts an Android IsoDep tag into a PC/SC-style reader. The constructor wraps the tag in an
 * inner physical reader, marks a card as inserted and starts a lifecycle-bound connection
 * coroutine. Each transmitter connects when created, sends APDUs through innerTransmit and closes
 * the tag on close. Every tag call runs under an OwnedLock tied to an Owners entry with its own
 * timeout. Listeners hear before and after each transceive, and on disconnect, reported either
 * from a lost-tag or timeout exception or from the watchdog callback.
 */
package ru.ralvitor.service.nfc

import android.nfc.TagLostException
import android.nfc.tech.IsoDep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import ru.ralvitor.service.exception.pcsc.NfcException
import ru.ralvitor.service.exception.pcsc.PcscException
import ru.ralvitor.service.reader.AbstractPcscReader
import ru.ralvitor.service.reader.PhysicalReader
import ru.ralvitor.service.reader.card.Apdu
import ru.ralvitor.shared.utility.HangWatchdog
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.OwnedLock

internal class NfcPcscReader @Throws(PcscException::class) constructor(
	lockState: OwnedLock.LockState,
	protocol: IsoDep,
	lifecycleOwner: LifecycleOwner
) : AbstractPcscReader<NfcPcscReader.NfcPhysicalReader>() {
	val protocol: IsoDep

	/**
	 * The copy-on-write list lets notify iterate while another thread adds listeners, and
	 * addIfAbsent keeps each listener at most once.
	 */
	private val listeners = CopyOnWriteArrayList<Listener>()

	init {
		this.protocol = protocol
		val lifecycleScope = lifecycleOwner.lifecycleScope
		injectPhysicalReader(NfcPhysicalReader(lockState, protocol, lifecycleScope))
		insertCard()

		// The coroutine gets mPhysicalReader, so injectPhysicalReader must run before this line.
		NfcConnectionCoroutine(mPhysicalReader, this, lifecycleOwner)
	}

	fun addListener(listener: Listener) {
		listeners.addIfAbsent(listener)
	}

	fun setDisconnected() {
		Logger.i(NfcPcscReader::class.qualifiedName, LazyString { "Nfc card disconnect detected" })
		notify { it.onReaderDisconnected(this) }
	}

	interface Listener {
		fun beforeTransmit(reader: NfcPcscReader) {}

		fun onReaderDisconnected(reader: NfcPcscReader)

		fun onTransmitFinished(reader: NfcPcscReader) {}
	}

	/**
	 * If the watchdog callback fires after HANG_TIMEOUT (500 ms), listeners receive
	 * onReaderDisconnected.
	 */
	private fun runNfcApiWatchdog(scope: CoroutineScope): HangWatchdog {
		return HangWatchdog(
			scope, HANG_TIMEOUT
		) {
			Logger.i(NfcPcscReader::class.qualifiedName, LazyString { "Disconnecting hung NFC reader $this" })
			setDisconnected()
		}
	}

	override fun getReaderNamePrefix(): String {
		return "Aktiv Ralvitor ECP NFC"
	}

	private fun notify(block: (Listener) -> Unit) {
		for (listener in listeners) {
			block(listener)
		}
	}

	inner class NfcPhysicalReader(val lockState: OwnedLock.LockState, val protocol: IsoDep, private val scope: CoroutineScope) : PhysicalReader {
		@Throws(NfcException::class)
		override fun openTransmitter(): NfcTransmitter {
			return NfcTransmitter()
		}

		// Any failure while checking or reconnecting means the tag is out of range
		fun isNfcTagOutOfRange(maintainConnection: Boolean): Boolean {
			// Returns true when anything inside throws, including lock, connect or keep-alive
			// failures. It returns false when the tag is already connected or the probe connect
			// succeeds.
			return runCatching {
				OwnedLock(Owners.IS_NFC_TAG_OUT_OF_RANGE, lockState).use {
					if (protocol.isConnected) {
						if (maintainConnection) maintainConnection()
					} else {
						runNfcApiWatchdog(scope).use {
							// use closes the IsoDep after the probe, so a check on a disconnected
							// tag leaves it closed.
							protocol.use {
								connect(maintainConnection)
							}
						}
					}
				}
			}.isFailure
		}

		fun connect(maintainConnection: Boolean) {
			OwnedLock(Owners.CONNECT, lockState).use {
				// The timeout is set before connect. It is 1,200,000 ms, the same value the
				// TRANSMIT lock owner uses.
				protocol.timeout = TRANSMIT_TIMEOUT
				protocol.connect()
				if (maintainConnection) maintainConnection()
			}
		}

		fun innerTransmit(apdu: ByteBuffer): ByteBuffer {
			notify { it.beforeTransmit(this@NfcPcscReader) }

			try {
				// array() cannot be used on read-only buffers, so their remaining bytes are copied
				// into a new array of limit() bytes.
				val bytes = if (apdu.isReadOnly) {
					ByteBuffer.allocate(apdu.limit()).put(apdu).array()
				}
				else {
					apdu.array()
				}

				OwnedLock(Owners.TRANSMIT, lockState).use {
					return ByteBuffer.wrap(protocol.transceive(bytes))
				}
			}
			finally {
				// Once the try is entered, onTransmitFinished runs even if locking or transceive
				// throws, so it pairs with the earlier beforeTransmit.
				notify { it.onTransmitFinished(this@NfcPcscReader) }
			}
		}

		// Keeps the connection alive by requesting the historical bytes
		private fun maintainConnection() {
			val apdu = Apdu.t1(0, Apdu.Ins.GET_DATA.int, 95, 82).asByteBuffer()
			innerTransmit(apdu)
		}

		inner class NfcTransmitter @Throws(NfcException::class) constructor() : PhysicalReader.Transmitter {
			init {
				// Connects with keep-alive. A failure escapes as NfcException, so a transmitter
				// exists only after a successful connect.
				runDisconnecting { connect(true) }
			}

			@Throws(NfcException::class)
			override fun transmit(apdu: Apdu): ByteBuffer {
				return runDisconnecting { innerTransmit(apdu.asByteBuffer()) }
			}

			@Throws(NfcException::class)
			override fun close() {
				runDisconnecting {
					OwnedLock(Owners.CLOSE, lockState).use {
						protocol.close()
					}
				}
			}

			@Throws(NfcException::class)
			private fun <R> runDisconnecting(block: () -> R): R {
				try {
					return block()
				}
				catch (e: Exception) {
					// Only these two types mark the reader disconnected. Every other failure is
					// rethrown wrapped without notifying listeners.
					if (e is TagLostException || e is TimeoutException) {
						setDisconnected()
					}

					throw NfcException(e)
				}
			}
		}
	}

	/**
	 * Each owner carries its lock timeout: 500 ms for close, connect and range checks, and
	 * 1,200,000 ms for transmit.
	 */
	private enum class Owners(override val timeoutMillis: Long) : OwnedLock.Owner {
		CLOSE(HANG_TIMEOUT), CONNECT(HANG_TIMEOUT), TRANSMIT(
			TRANSMIT_TIMEOUT.toLong()
		),
		IS_NFC_TAG_OUT_OF_RANGE(HANG_TIMEOUT),
	}
}

private const val HANG_TIMEOUT = 500L

private const val TRANSMIT_TIMEOUT = 1_200_000
