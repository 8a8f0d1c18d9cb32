/*
 * Runs a block-framed exchange with a card over an SPI transport, using I-, R- and S-blocks from
 * the T=1 model. Construction first resynchronises with the card and then negotiates IFSD, so a
 * failed check in either exchange throws from the constructor. For each APDU, transmit splits the
 * command into I-blocks, and processBlock sends each one through sendReceiveErrorFree. It then
 * answers whatever the card returns and appends the card's I-block data to one output stream.
 * Three pieces of state span calls: the host sequence bit that flips on every read, the expected
 * card sequence bit, and a WTX wait multiplier that is used only once.
 */
package ru.ralvitor.service.spi

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.ByteBuffer

import ru.ralvitor.service.reader.PhysicalReader
import ru.ralvitor.service.reader.card.Apdu
import ru.ralvitor.service.spi.device.SpiPhysicalTransport
import ru.ralvitor.service.spi.tpdut1ex.Cip
import ru.ralvitor.service.spi.tpdut1ex.SBlockTypeEx
import ru.ralvitor.service.spi.tpdut1ex.TpduT1Ex
import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1.RBlockType
import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1.SBlockType
import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1.Type
import ru.ralvitor.service.usb.ccid.tpdut1.ParametersT1
import ru.ralvitor.shared.utility.LazyString
import ru.ralvitor.shared.utility.Logger
import ru.ralvitor.shared.utility.asHex
import ru.ralvitor.shared.utility.getUShort

@Suppress("PrivatePropertyName")
public class SpiTransmitter internal constructor(
    /**
     * See [SpiPhysicalTransport]
     */
    private val spiTransport: SpiPhysicalTransport,
    ifsc: Int,
) : PhysicalReader.Transmitter, Closeable {

    /**
     * Closing does nothing; the transport passed in is not closed here.
     */
    public override fun close() {}

    /**
     * Expected N(S) of the next I-block received from the card
     */
    private var t1CardNextSequenceNumber: Boolean = false

    /**
     * Host N(S), it toggles every time it is read
     */
    private var t1HostSequenceNumber: Boolean = false

    /**
     * T=1 parameters
     */
    private var parametersT1: ParametersT1

    /**
     * BWT multiplier requested by the card via WTX, applied to the next exchange only.
     */
    private var bwtMultiplier: Int

    init {
        // The lambda hands ParametersT1 the host sequence bit, and each call flips that bit.
        parametersT1 = ParametersT1({ getT1HostSequenceNumber() }, ifsc)
        bwtMultiplier = 1
        resetSequenceNumberForCard()
        negotiateIfsd()
    }

    /**
     * Returns the stored bit and then inverts it, so successive calls yield false, true, false and
     * so on.
     */
    private fun getT1HostSequenceNumber(): Boolean {
        val sequenceNumber = t1HostSequenceNumber
        t1HostSequenceNumber = !t1HostSequenceNumber
        return sequenceNumber
    }

    /**
     * The multiplier is used once: a WTX value of 3 is returned on the next call and then reset to
     * 1, so later exchanges use the normal wait.
     */
    private fun getBwtMultiplier(): Int {
        val multiplier = bwtMultiplier
        bwtMultiplier = 1
        return multiplier
    }

    public override fun transmit(apdu: Apdu): ByteBuffer {
        val byteOutputStream = ByteArrayOutputStream()
        // Blocks are processed strictly in order; the result is the concatenated info fields of
        // every I-block the card returned along the way.
        TpduT1Ex.buildIBlocks(apdu, parametersT1).forEach { processBlock(it, byteOutputStream) }
        return ByteBuffer.wrap(byteOutputStream.toByteArray())
    }


    fun readCip(): Cip {
        // A CIP request is an S-block and so goes through transmitSBlock, without retries or a
        // wait multiplier; the info field of the reply is parsed as the CIP.
        val pcipSblock = transmitSBlock(TpduT1Ex.buildSBlock(SBlockTypeEx.CIP))
        check(pcipSblock.sBlockType == SBlockTypeEx.CIP) { "Wrong S-block type: ${pcipSblock.sBlockType}" }
        check(pcipSblock.hasResponseBit()) { "S-block does not contain response bit" }
        val buffer = ByteBuffer.wrap(pcipSblock.info)
        return parseCip(buffer)
    }

    /**
     * Replaces T=1 parameters with the IFSC requested by the card
     */
    private fun setParametersT1(ifsc: Int) {
        // The same flipping lambda is reused, so the host sequence bit carries on from where it
        // was rather than restarting.
        parametersT1 = ParametersT1({ getT1HostSequenceNumber() }, ifsc)
    }

    private fun resetSequenceNumberForCard() {
        // Only transmitSBlock's checks are applied here; the content of the RESYNCH reply is
        // ignored.
        transmitSBlock(TpduT1Ex.buildSBlock(SBlockType.RESYNCH))
    }

    /**
     * Negotiates IFSD with the card
     */
    private fun negotiateIfsd() {
        val ifsdValue = 512
        // ByteBuffer is big-endian by default, so 512 is written as the two bytes 0x02 0x00, and
        // the card must echo exactly these bytes.
        val expectedIfsc = ByteBuffer.allocate(2).putShort(ifsdValue.toShort()).array()
        val rsp = transmitSBlock(TpduT1Ex.buildSBlock(SBlockType.IFS, expectedIfsc))
        check(expectedIfsc contentEquals rsp.info) { "IFSD was not negotiated" }
    }

    /**
     * A single sendReceive is made with no retry, and the reply must carry the same S-block type
     * with the response bit set, otherwise IllegalStateException is thrown.
     */
    private fun transmitSBlock(block: TpduT1Ex): TpduT1Ex {
        require(block.type == Type.S_BLOCK) { "Wrong block type: $block" }

        Logger.v(
            SpiTransmitter::class.qualifiedName,
            LazyString { "Sending TpduT1Ex ${block.type} ${block.rawTpdu.asHex()}" }
        )
        val response = parseTpduT1Ex(spiTransport.sendReceive(block.rawTpdu))

        check(response.sBlockType == block.sBlockType) {
            "Wrong S-block type: got ${response.sBlockType}, expected ${block.sBlockType}"
        }
        check(response.hasResponseBit()) { "Received S-block does not contain response bit" }
        return response
    }

    /**
     * Recursion handles chaining, retransmission and card requests, and every level writes into
     * the same stream.
     */
    private fun processBlock(block: TpduT1Ex, outputStream: ByteArrayOutputStream) {
        val response = sendReceiveErrorFree(block)
        when (response.type) {
            Type.I_BLOCK -> {
                outputStream.write(response.info)
                // The next card I-block must carry the opposite bit of this one.
                t1CardNextSequenceNumber = !response.sequenceNumberBit
                if (response.hasMoreDataBit()) {
                    // The acknowledgement carries the expected card bit, which asks for the next
                    // block in the chain.
                    val ack = TpduT1Ex.buildRBlock(RBlockType.ACKNOWLEDGEMENT, t1CardNextSequenceNumber)
                    processBlock(ack, outputStream)
                }
            }
            Type.R_BLOCK -> {
                val rBlockType = response.rBlockType
                // An R-block whose bit differs from the sent block's bit asks for the next block,
                // so it must be an acknowledgement; an equal bit asks for the same block to be
                // sent again.
                if (response.sequenceNumberBit != block.sequenceNumberBit) {
                    check(rBlockType == RBlockType.ACKNOWLEDGEMENT) { "Received error-free R-block with unexpected type $rBlockType" }
                } else {
                    Logger.w(
                        SpiTransmitter::class.qualifiedName,
                        LazyString { "Received R-block indicating an error, block type: $rBlockType" }
                    )
                    processBlock(block, outputStream)
                }
            }
            Type.S_BLOCK -> {
                // Only card-initiated requests are valid here; S-block types not listed below fall
                // through without a reply.
                check(!response.hasResponseBit()) { "Received unexpected S-block with response bit set" }
                val sBlockType = response.sBlockType
                when (sBlockType) {
                    SBlockType.IFS -> {
                        // Two info bytes are read as an unsigned big-endian value, so 0x00 0xFE
                        // gives an IFSC of 254.
                        val requestedIfsc = ByteBuffer.wrap(response.info).getUShort().toInt()
                        setParametersT1(requestedIfsc)
                        processBlock(
                            TpduT1Ex.buildSBlock(sBlockType, response.info, isResponse = true),
                            outputStream
                        )
                    }
                    SBlockType.WTX -> {
                        // The info field must hold exactly one byte, read unsigned, so 0x03 gives
                        // 3; it stretches the wait of the very exchange that sends this WTX reply.
                        bwtMultiplier = response.info.single().toUByte().toInt()
                        processBlock(
                            TpduT1Ex.buildSBlock(sBlockType, response.info, isResponse = true),
                            outputStream
                        )
                    }
                    SBlockType.ABORT -> {
                        processBlock(
                            TpduT1Ex.buildSBlock(sBlockType, response.info, isResponse = true),
                            outputStream
                        )
                        // The abort is acknowledged first and then surfaced to the caller as an
                        // exception.
                        throw IllegalStateException("Received abort request")
                    }
                }
            }
            else -> error("Unexpected block type: ${response.type}")
        }
    }

    private fun sendReceiveErrorFree(block: TpduT1Ex): TpduT1Ex {
        // Card-bound S-block requests use transmitSBlock; here only S-block replies are allowed.
        require(block.type != Type.S_BLOCK || block.hasResponseBit()) {
            "S-block request should not be processed with this method"
        }

        // Picks what to send after failed attempt N; when N reaches 3 it throws IOException
        // instead.
        fun getNextErrorFreeBlock(prevBlock: TpduT1Ex, attempt: Int, cause: Exception): TpduT1Ex {
            Logger.w(
                SpiTransmitter::class.qualifiedName,
                cause,
                LazyString { "TpduT1Ex block transmit failed, attempt $attempt" }
            )

            if (attempt == 3) {
                throw IOException("TpduT1Ex block transmit attempts are expired", cause)
            }
            return when (prevBlock.type!!) {
                Type.I_BLOCK, Type.S_BLOCK -> {
                    // An R-block with an error asks the card to repeat its last block
                    Logger.v(SpiTransmitter::class.qualifiedName, LazyString { "Asking to retransmit block" })
                    // The R-block carries the expected card bit.
                    TpduT1Ex.buildRBlock(RBlockType.OTHER_ERROR, t1CardNextSequenceNumber)
                }
                Type.R_BLOCK -> {
                    // A failed R-block is sent again as is
                    prevBlock
                }
            }
        }

        var currentBlock = block
        // This runs at most three attempts. If the first attempt with an I-block fails, the second
        // sends an error R-block, the third resends that same R-block, and a third failure throws.
        for (i in 1 until 4) {
            Logger.v(
                SpiTransmitter::class.qualifiedName,
                LazyString { "Sending TpduT1Ex ${currentBlock.type} ${currentBlock.rawTpdu.asHex()}" }
            )
            val buffer: ByteBuffer
            try {
                buffer = spiTransport.sendReceive(
                    currentBlock.rawTpdu,
                    getBwtMultiplier()
                )
            } catch (e: SpiSendReceiveException) {
                currentBlock = getNextErrorFreeBlock(currentBlock, i, e)
                continue
            }
            val response: TpduT1Ex
            try {
                response = parseTpduT1Ex(buffer)

                if (response.type == Type.I_BLOCK) {
                    // A mismatched bit throws inside the try, so it is handled like a corrupt
                    // frame and leads to a retransmission request.
                    check(
                        response.sequenceNumberBit == t1CardNextSequenceNumber
                    ) { "Received I-block with wrong sequence number bit: ${response.sequenceNumberBit}" }
                }
                return response
            } catch (e: Exception) {
                currentBlock = getNextErrorFreeBlock(currentBlock, i, e)
            }
        }
        // This line is not reached, since the third failed attempt throws inside
        // getNextErrorFreeBlock.
        error("This exception should never be thrown")
    }
}

/**
 * Logs the raw buffer in hex if parsing fails, then rethrows the original error unchanged.
 */
private fun parseCip(cip: ByteBuffer): Cip {
    try {
        return Cip.parse(cip)
    } catch (e: Throwable) {
        Logger.w(
            SpiTransmitter::class.qualifiedName,
            LazyString { "CIP parsing failed, buffer: ${cip.asHex()}" }
        )
        throw e
    }
}

/**
 * Logs each parsed block verbosely; on failure it logs the raw buffer and rethrows, so the
 * caller's retry logic sees the original exception.
 */
private fun parseTpduT1Ex(tpdu: ByteBuffer): TpduT1Ex {
    try {
        val parsed = TpduT1Ex.parse(tpdu)
        Logger.v(
            SpiTransmitter::class.qualifiedName,
            LazyString { "Received TpduT1Ex ${parsed.type} ${parsed.rawTpdu.asHex()}" }
        )
        return parsed
    } catch (e: Throwable) {
        Logger.w(
            SpiTransmitter::class.qualifiedName,
            LazyString { "TpduT1Ex parsing failed, buffer: ${tpdu.asHex()}" }
        )
        throw e
    }
}
