/*
 * Drives a CCID smart-card reader over USB bulk endpoints and implements the reader's Transmitter.
 * The constructor takes the USB connection, parses the CCID class descriptor, powers on the card
 * to get the cold ATR, and negotiates speed and protocol parameters when the reader does not do so
 * itself. transmit wraps an APDU in T=1 I-blocks when the first offered protocol is T=1, the
 * reader supports T=1 and the reader works at TPDU level; otherwise it sends the APDU in one
 * XfrBlock. Every CCID message goes through sendReceive and draws the next value of a shared
 * sequence counter. close powers the card off and releases the connection.
 */
package ru.ralvitor.service.usb.ccid;

import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

import ru.ralvitor.service.exception.CcidException;
import ru.ralvitor.service.exception.pcsc.InternalErrorException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.reader.PhysicalReader;
import ru.ralvitor.service.reader.atr.Atr;
import ru.ralvitor.service.reader.card.Apdu;
import ru.ralvitor.service.reader.card.PpsBuilder;
import ru.ralvitor.service.reader.card.PpsParameters;
import ru.ralvitor.service.usb.ccid.message.CcidError;
import ru.ralvitor.service.usb.ccid.message.Command;
import ru.ralvitor.service.usb.ccid.message.Response;
import ru.ralvitor.service.usb.ccid.tpdut1.ITpduT1;
import ru.ralvitor.service.usb.ccid.tpdut1.ParametersT1;
import ru.ralvitor.service.usb.ccid.tpdut1.TpduT1;
import ru.ralvitor.shared.utility.Logger;
import ru.ralvitor.shared.utility.Utils;

/**
 * The constructor opens the session and close ends it. transmit may be called any number of times
 * in between; the sequence counters carry over between calls.
 */
class CcidTransmitter implements PhysicalReader.Transmitter {
    /**
     * Lends the USB connection and bulk endpoints; it is acquired in the constructor and released
     * in close or on a failed construction.
     */
    private final AbstractCcidPcscReader.CcidPhysicalReader mPhysicalReader;
    private final CcidDescriptorInfo mCcidDescriptorInfo;
    /**
     * ATR returned by the power-on in the constructor. It decides the protocol, TA1, TC1 and IFSC
     * used afterwards.
     */
    private final Atr mColdAtr;

    /**
     * Application shall assign unique sequence numbers to the command pipe bulk-out messages for
     * use in tracking the corresponding command pipe bulk-in response messages.
     */
    private byte mCcidSequenceNumber = 0;

    /**
     * This is sequence number of the next I block for T=1.
     */
    private boolean mTpduT1SendSequenceNumber = false;

    /**
     * bulkTransfer timeout in milliseconds (ten minutes), applied to each single send or read.
     */
    private static final int TIMEOUT = 600_000;
    /**
     * Upper bound on the bytes taken from one bulk-in read; longer responses are assembled over
     * several reads.
     */
    private static final int RECEIVE_BUFFER_SIZE = 512;

    /**
     * Acquires the connection before anything is sent; the descriptor must be parsed first because
     * power-on and negotiation both depend on its features.
     */
    CcidTransmitter(AbstractCcidPcscReader.CcidPhysicalReader physicalReader) throws PcscException {
        mPhysicalReader = Objects.requireNonNull(physicalReader);
        final UsbDeviceConnection deviceConnection = mPhysicalReader.acquireUsbConnection();
        try {
            mCcidDescriptorInfo = CcidDescriptorInfo.parse(deviceConnection.getRawDescriptors());
            Logger.v(getClass().getName(), () -> "CCID descriptor: " + mCcidDescriptorInfo);
            // Power select: 1 unless the reader activates the card automatically on insert, 0 otherwise
            mColdAtr = Atr.parse(powerOn(!mCcidDescriptorInfo.hasFeature(
                    CcidDescriptorInfo.Feature.AUTOMATIC_ICC_ACTIVATION_ON_INSERT) ? (byte) 1 :
                    (byte) 0));
            // Must follow power-on, since negotiation reads TA1, TC1, TA2 and IFSC from the cold
            // ATR.
            negotiateParameters();
        } catch (Exception e) {
            // The object is never returned on failure, so close cannot be called; releasing here
            // keeps the connection from staying held. IllegalStateException from negotiation is
            // also caught and wrapped.
            mPhysicalReader.releaseUsbConnection();
            throw new InternalErrorException(e);
        }
    }

    /**
     * Decides whether the card's PPS reply accepts the request. An exact echo passes at once.
     * Otherwise the reply must start with PPSS 0xFF, pass the LRC check, and keep the protocol
     * nibble of PPS0. It may drop an optional byte the request had but may not add one, and any
     * byte it keeps must match. Example: request FF 11 xx yy, reply FF 01 zz: protocol 1 matches,
     * bit 0x10 is clear in the reply, so it passes and the card stays at default rates.
     */
    private static boolean checkPpsSuccess(ByteBuffer request,
                                           ByteBuffer response) {
        if (request.equals(response)) {
            return true;
        }

        // PPSS
        if (response.get(0) != (byte) 0b1111_1111) {
            return false;
        }

        // A reply that is well formed has a check character that makes the LRC over all its bytes
        // zero.
        if (Utils.calcLrc(response) != 0) {
            return false;
        }

        byte pps0 = response.get(1);
        byte requestPps0 = request.get(1);

        if ((pps0 & 0b0000_1111) != (requestPps0 & 0b0000_1111)) {
            return false;
        }

        int offset = 2;
        // Visits bits 0x10, 0x20 and 0x40 (the loop stops at 0x80). The offset moves on by one on
        // every pass, so these bits are compared at indices 2, 3 and 4 in turn.
        for (int bit = 0b0001_0000; bit < 0b0001_0000 * 8; bit *= 2) {
            boolean flagSet = (pps0 & bit) != 0;

            // The only rejected mismatch is a flag set in the reply but absent in the request.
            if (flagSet != ((requestPps0 & bit) != 0) && flagSet) {
                return false;
            }

            if (flagSet && (response.get(offset) != request.get(offset))) {
                return false;
            }

            offset++;
        }

        return true;
    }

    /**
     * The T=1 path needs all three conditions. On any other reader or protocol the APDU bytes go
     * unchanged in a single XfrBlock, and the reply data is returned as is.
     */
    @Override
    public ByteBuffer transmit(Apdu apdu) throws PcscException {
        // Protocol T=1
        if (1 == mColdAtr.getFirstOfferedProtocol() &&
                mCcidDescriptorInfo.isSupportedT1() &&
                CcidDescriptorInfo.ExchangeLevel.TPDU == mCcidDescriptorInfo.getExchangeLevel()) {
            return transmitT1IBlockChain(apdu);
        } else {
            return rawTransmit(apdu.asByteBuffer());
        }
    }

    @Override
    public ByteBuffer getAtr() {
        // Returns the ATR captured at power-on, even when the card has been used since.
        return mColdAtr.getRawAtr();
    }

    /**
     * The connection is released in finally, so the connection is released even when power-off
     * fails and the error is rethrown.
     */
    @Override
    public void close() throws PcscException {
        try {
            powerOff();
        } catch (CcidException e) {
            throw new InternalErrorException("Can't do power off", e);
        } finally {
            mPhysicalReader.releaseUsbConnection();
        }
    }

    /**
     * Runs only when the ATR has no TA2 and the reader does not negotiate automatically; otherwise
     * nothing is sent and the reader's own settings stay. TA1 defaults to 0x11, the ISO default
     * Fi/Di, when the ATR omits it.
     */
    private void negotiateParameters() {
        if (!mColdAtr.getTA(2).isPresent() &&
                !mCcidDescriptorInfo.hasFeature(CcidDescriptorInfo.Feature.AUTOMATIC_PARAMETERS_NEGOTIATION)) {
            try {
                final byte protocolNumber = mColdAtr.getFirstOfferedProtocol();
                final byte ta1 = mColdAtr.getTA(1).isPresent() ? mColdAtr.getTA(1).get() :
                        (byte) 0x11;

                PpsParameters ppsParameters = new PpsParameters(ta1,
                        mCcidDescriptorInfo.getMaxDataRate(), mCcidDescriptorInfo.getDefaultClock());

                // A PPS is sent only when the reader does not do PPS itself; SetParameters follows
                // either way, so the reader learns the chosen FD.
                if (!mCcidDescriptorInfo.hasFeature(CcidDescriptorInfo.Feature.AUTOMATIC_PPS)) {
                    doPpsExchange(protocolNumber, ppsParameters);
                }

                // Protocol T=1
                if (1 == protocolNumber) {
                    final byte tc1 = mColdAtr.getTC(1).isPresent() ? mColdAtr.getTC(1).get() : 0x00;
                    // Seven-byte CCID T=1 structure in spec order: FD, checksum/convention byte
                    // 0x10 (LRC, direct), guard time, waiting integers, clock stop, IFSC, NAD.
                    setParameters(
                            protocolNumber,
                            ByteBuffer.wrap(
                                    new byte[]{
                                            ppsParameters.getFD(),
                                            0x10,
                                            tc1, // Extra guard time
                                            0x4D, // Block and character waiting time integers
                                            0x00,
                                            mColdAtr.getIfsc(),
                                            0x00
                                    }));
                    // The IFS request must come after SetParameters, so that the block travels
                    // with T=1 settings already applied. Its value is the reader's max IFSD
                    // narrowed to a byte.
                    if (!mCcidDescriptorInfo.hasFeature(
                            CcidDescriptorInfo.Feature.AUTOMATIC_IFSD_EXCHANGE)) {
                        transmitT1SBlockRequest(TpduT1.buildSBlock(
                                (byte)mCcidDescriptorInfo.getMaxIfsd(),
                                false,
                                ITpduT1.SBlockType.IFS));
                    }
                } else {
                    // Five-byte T=0 structure: FD, T=0 flags 0, guard time 0, waiting integer 10,
                    // clock stop 0.
                    setParameters(
                            protocolNumber,
                            ByteBuffer.wrap(
                                    new byte[]{ppsParameters.getFD(), 0, 0, 10, 0}));
                }
            } catch (PcscException e) {
                // Turned into an unchecked exception; the constructor catches it and wraps it
                // again as InternalErrorException.
                throw new IllegalStateException("Something went wrong during reader and card " +
                        "negotiation", e);
            }
        }
    }

    /**
     * Sends one S-block request in a raw XfrBlock. The reply must be the same S-block type with
     * the response bit set; any other reply throws.
     */
    private TpduT1 transmitT1SBlockRequest(TpduT1 block) throws PcscException {
        if (ITpduT1.Type.S_BLOCK != block.getType()) {
            throw new IllegalArgumentException("Wrong block type: " + block);
        }
        final TpduT1 response = TpduT1.parse(rawTransmit(block.getRawTpdu()));
        if (response.getSBlockType() != block.getSBlockType()) {
            throw new IllegalStateException("Received unexpected S-block response: "
                    + response.getSBlockType() + " expected: " + block.getSBlockType());
        }
        if (!response.hasResponseBit()) {
            throw new IllegalStateException("Received S-block does not contain response bit");
        }
        return response;
    }

    /**
     * Splits the APDU into I-blocks no longer than the card's IFSC and sends each one in order.
     * The information field of every I-block the card returns is gathered in the stream.
     */
    private ByteBuffer transmitT1IBlockChain(Apdu apdu) throws PcscException {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            for (TpduT1 tpduT1: TpduT1.buildIBlocks(
                    apdu,
                    new ParametersT1(this::getTpduT1SendSequenceNumber, mColdAtr.getIfsc() & 0xFF))) {
                // The block being sent and the original block start as the same object. Later
                // recursive calls keep the original so that acknowledgements are checked against
                // it.
                processT1Block(output, tpduT1, tpduT1);
            }
            return ByteBuffer.wrap(output.toByteArray());
        } catch (IOException e) {
            // This is very rare exception
            throw new RuntimeException("Cannot write info to stream", e);
        }
    }

    /**
     * Sends one block and handles the card's reply, recursing while the exchange for this original
     * block is unfinished. If the reply cannot be parsed, an R-block for an error is sent instead
     * and its reply handled in turn.
     */
    private void processT1Block(ByteArrayOutputStream outputStream,
                                TpduT1 originalBlock,
                                TpduT1 block) throws PcscException, IOException {
        TpduT1 response;
        try {
            response = TpduT1.parse(rawTransmit(block.getRawTpdu()));
        } catch (RuntimeException e) {
            Logger.i(getClass().getName(), e, () -> "Error in TPDU blocks");
            processT1Block(
                    outputStream,
                    originalBlock,
                    TpduT1.buildRBlock(false, ITpduT1.RBlockType.OTHER_ERROR));
            return;
        }
        switch (response.getType()) {
            case I_BLOCK:
                // Appends the card's data. A chained reply is acknowledged with an R-block whose
                // bit is the inverse of the card's send bit, which asks for the next part.
                outputStream.write(response.getInfo());
                if (response.hasMoreDataBit()) {
                    // The card still has data to send
                    processT1Block(
                            outputStream,
                            originalBlock,
                            TpduT1.buildRBlock(
                                    !response.getSequenceNumberBit(),
                                    ITpduT1.RBlockType.ACKNOWLEDGEMENT));
                }
                break;
            case R_BLOCK:
                if (ITpduT1.RBlockType.ACKNOWLEDGEMENT != response.getRBlockType()) {
                    throw new IllegalStateException("Received R-block with error: "
                            + response.getRBlockType());
                }
                // An acknowledgement must carry the opposite bit to the I-block it answers.
                // Example: sending N(S)=0 with more-data set, the card answers R(1) and the next
                // block of the chain follows; an R(0) throws.
                if (originalBlock.getSequenceNumberBit() == response.getSequenceNumberBit()) {
                    throw new IllegalStateException(
                            "Received R-block with wrong sequence number bit");
                }
                // Got acknowledgement
                break;
            case S_BLOCK:
                // Only card requests are expected here; a response S-block at this point throws.
                if (response.hasResponseBit()) {
                    throw new IllegalStateException(
                            "Received unexpected S-block with response bit set");
                }
                switch (response.getSBlockType()) {
                    case WTX:
                    case IFS:
                        // The first info byte is the WTX multiplier or the new IFSC, and it is
                        // echoed back in the response S-block. The card's next reply is then
                        // processed for the same original block.
                        final byte value = response.getInfo()[0];
                        Logger.v(getClass().getName(), () -> "Card requests "
                                + response.getSBlockType() + " with value: " + value);
                        processT1Block(
                                outputStream,
                                originalBlock,
                                TpduT1.buildSBlock(value, true, response.getSBlockType()));
                        break;
                    case ABORT:
                        // The abort is answered first, so the card sees the response before the
                        // chain is dropped by the exception.
                        processT1Block(
                                outputStream,
                                originalBlock,
                                TpduT1.buildSBlock(true, response.getSBlockType()));
                        throw new IllegalStateException("Received abort request");
                    default:
                        throw new IllegalStateException(
                                "Received unexpected S-block type: " + response.getSBlockType());
                }
                break;
            default:
                throw new IllegalStateException("Unexpected block type: "
                        + response.getType());
        }
    }

    /**
     * The PPS request goes in a raw XfrBlock, and its reply is judged by checkPpsSuccess.
     */
    private void doPpsExchange(byte protocol, PpsParameters ppsParameters)
            throws PcscException{
        ByteBuffer request = new PpsBuilder(protocol).setFD(ppsParameters.getFD()).build();
        ByteBuffer response = rawTransmit(request);
        if (!checkPpsSuccess(request, response)) {
            throw new IllegalStateException("PPS exchange failed");
        }
    }

    /**
     * Flips the stored bit and returns its old value. The first call returns false (N(S)=0), then
     * true, false and so on, so successive I-blocks alternate across calls.
     */
    private boolean getTpduT1SendSequenceNumber() {
        mTpduT1SendSequenceNumber = !mTpduT1SendSequenceNumber;
        return !mTpduT1SendSequenceNumber;
    }

    private ByteBuffer rawTransmit(ByteBuffer data) throws PcscException {
        try {
            // Post-increment gives each message the current value; the byte wraps after 255,
            // matching the one-byte CCID sequence field.
            return sendReceive(Command.xfrBlockCommand(mCcidSequenceNumber++, data)).getData();
        } catch (CcidException e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * The voltage byte goes into the power-on message; the data returned is the ATR.
     */
    private ByteBuffer powerOn(byte voltage) throws CcidException {
        return sendReceive(Command.powerOnCommand(mCcidSequenceNumber++, voltage)).getData();
    }

    private ByteBuffer powerOff() throws CcidException {
        return sendReceive(Command.powerOffCommand(mCcidSequenceNumber++)).getData();
    }

    private ByteBuffer setParameters(byte protocolNum, ByteBuffer protocolData)
            throws PcscException{
        try {
            return sendReceive(Command.setParametersCommand(mCcidSequenceNumber++, protocolNum,
                    protocolData)).getData();
        } catch (CcidException e) {
            throw new InternalErrorException(e);
        }
    }

    /**
     * A reply counts only if its message type is the one the command expects and its slot and
     * sequence match. This stops a stale reply from being taken as the answer.
     */
    private Response sendReceive(Command command) throws CcidException {
        send(command);
        final Response response = receive();
        if (command.getCcidCommand().getCcidResponse() != response.getCcidResponse()
                || command.getSlot() != response.getSlot()
                || command.getSequence() != response.getSequence()) {
            throw new CcidException("Unexpected response " + response);
        }
        return response;
    }

    private void send(Command command) throws CcidException {
        ByteBuffer mBuffer = command.getBuffer();

        // Writes the backing array from index 0 up to limit in one transfer, so the command must
        // start at array index 0.
        final int result = mPhysicalReader.getUsbConnection().bulkTransfer(
                mPhysicalReader.getOutputEndpoint(),
                mBuffer.array(),
                mBuffer.limit(),
                TIMEOUT);
        // A short write counts as a failure as well as a negative result.
        if (result < 0 || result != mBuffer.limit()) {
            throw new CcidException("Send error " + result);
        }
    }

    /**
     * Reads bulk-in data until the header is parsed and no bytes of the message are left. It
     * throws on the failed status bit, and if the time-extension bit is set it starts again with a
     * new Response.
     */
    private Response receive() throws CcidException {
        Response resp;
        ByteBuffer data = ByteBuffer.allocate(0);
        // The same buffer is reused for every read. Its position stays at 0, so each slice starts
        // at the front of the array.
        ByteBuffer buffer = ByteBuffer.allocate(RECEIVE_BUFFER_SIZE);
        do {
            resp = new Response();
            resp.addData(data);
            while (!resp.isHeaderRead() || resp.bytesLeft() > 0) {
                final int result = mPhysicalReader.getUsbConnection().bulkTransfer(
                        mPhysicalReader.getInputEndpoint(),
                        buffer.array(),
                        buffer.limit(),
                        TIMEOUT);
                if (result < 0) {
                    throw new CcidException("BulkTransfer error " + result);
                } else if (result > buffer.limit()) {
                    throw new CcidException("Buffer size error " + result);
                }

                // cur shares the backing array of buffer, so its contents change with the next
                // bulkTransfer. Its limit is cut to the bytes actually received.
                final ByteBuffer cur = buffer.slice();
                ((Buffer) cur).limit(result);
                resp.addData(cur);
                // This slice is handed to the fresh Response when a time extension restarts the
                // outer loop.
                data = cur.slice();
            }
            // Command failed status bit
            if (Utils.hasFlag(resp.getStatus(), (byte) 0x40)) {
                // Checked on each pass, so a failure after a time extension is still reported.
                throw new CcidException("Receive error: " + CcidError.fromValue(resp.getError()));
            }
            // Time extension requested status bit
        } while (Utils.hasFlag(resp.getStatus(), (byte) 0x80));
        // Returned only once neither the failed bit nor the time-extension bit is set.
        return resp;
    }
}
