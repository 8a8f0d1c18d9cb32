package ru.ralvitor.stubs.spi;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import ru.ralvitor.spi.SpiManager;
import ru.ralvitor.stubs.token.TokenCard;

/**
 * Stand-in for a token on an SPI bus, written from what SpiTransmitter and SpiPhysicalTransport
 * send: it speaks T=1' (GlobalPlatform T=1 over SPI: NAD, PCB, 2-byte LEN, information, CRC-16
 * of ISO/IEC 13239). While it has nothing to say it clocks out zeros, and it takes the bytes the
 * host clocks in as the next block; once a block is whole its answer is clocked out from the next
 * transfer on. It answers S(CIP) with its Communication Interface Parameters (SPI, 1 MHz, minimum
 * polling time 100 µs, guard time 200 µs, BWT 300 ms, IFSC 254), S(RESYNCH), S(IFS) by taking
 * the host's IFSD, chained I-blocks both ways with R-block acknowledgements, and a block with a
 * bad CRC with R(error). Each APDU is answered by its card ({@link TokenCard}).
 */
public class SpiToken implements SpiManager.Bus {
    private static final byte NAD = 0x12;
    private static final int PROLOGUE = 4;
    private static final int CRC = 2;
    private static final byte[] CIP = {
            0x01,                   // PVER
            0x02, 0x0A, (byte) 0x89, // IIN
            0x01,                   // PLID: SPI
            0x0A, 0x00, 0x19, 0x03, (byte) 0xE8, 0x00, 0x01, 0x00, (byte) 0xC8, 0x00, 0x64, // PLP
            0x04, 0x01, 0x2C, 0x00, (byte) 0xFE, // DLLP: BWT 300 ms, IFSC 254
            0x00                    // no historical bytes
    };

    private final ByteArrayOutputStream mIn = new ByteArrayOutputStream();
    private byte[] mOut = new byte[0];
    private int mOutSent = 0;

    // Link state, reset by RESYNCH
    private int mIfsd = 254;
    private boolean mCardSequence = false;
    private final ByteArrayOutputStream mCommand = new ByteArrayOutputStream();
    private byte[] mReply;
    private int mReplySent;
    private byte[] mLastBlock;

    @Override
    public synchronized void transfer(byte[] mosi, byte[] miso, int length) {
        for (int i = 0; i < length; ++i) {
            if (mOutSent < mOut.length) {
                miso[i] = mOut[mOutSent++];
                continue;
            }
            miso[i] = 0;
            // Idle bytes before a block starts are the host polling
            if (mIn.size() == 0 && mosi[i] == 0) {
                continue;
            }
            mIn.write(mosi[i]);
            final byte[] in = mIn.toByteArray();
            if (in.length >= PROLOGUE && in.length == PROLOGUE + ((in[2] & 0xFF) << 8 | in[3] & 0xFF) + CRC) {
                mIn.reset();
                mOut = onBlock(in);
                mOutSent = 0;
            }
        }
    }

    private byte[] onBlock(byte[] block) {
        final int infoLength = block.length - PROLOGUE - CRC;
        if (crc(block, block.length - CRC) != ByteBuffer.wrap(block).getShort(block.length - CRC)) {
            return send(block(0x82, new byte[0]));
        }
        final int pcb = block[1] & 0xFF;
        final byte[] info = Arrays.copyOfRange(block, PROLOGUE, PROLOGUE + infoLength);
        if ((pcb & 0x80) == 0) {
            // I-block: a part of the command, chained while M (0x20) is set
            mCommand.write(info, 0, info.length);
            if ((pcb & 0x20) != 0) {
                return send(block(0x80 | ((pcb & 0x40) == 0 ? 0x10 : 0), new byte[0]));
            }
            mReply = TokenCard.respond(mCommand.toByteArray());
            mCommand.reset();
            mReplySent = 0;
            return nextReplyBlock();
        }
        if ((pcb & 0xC0) == 0x80) {
            // R-block: an acknowledgement of the card's last block asks for the next one
            if ((pcb & 0x0F) == 0 && ((pcb & 0x10) != 0) == mCardSequence && mReply != null
                    && mReplySent < mReply.length) {
                return nextReplyBlock();
            }
            return mLastBlock;
        }
        switch (pcb) {
            case 0xC4: // CIP request
                return send(block(0xE4, CIP));
            case 0xC0: // RESYNCH request
                mIfsd = 254;
                mCardSequence = false;
                mCommand.reset();
                mReply = null;
                return send(block(0xE0, new byte[0]));
            case 0xC1: // IFS request
                mIfsd = ByteBuffer.wrap(info).getShort() & 0xFFFF;
                return send(block(0xE1, info));
            default:
                return send(block(0x82, new byte[0]));
        }
    }

    private byte[] nextReplyBlock() {
        final int size = Math.min(mIfsd, mReply.length - mReplySent);
        final boolean more = mReplySent + size < mReply.length;
        final byte[] info = Arrays.copyOfRange(mReply, mReplySent, mReplySent + size);
        mReplySent += size;
        final byte[] block = block((mCardSequence ? 0x40 : 0) | (more ? 0x20 : 0), info);
        mCardSequence = !mCardSequence;
        return send(block);
    }

    private byte[] send(byte[] block) {
        mLastBlock = block;
        return block;
    }

    private static byte[] block(int pcb, byte[] info) {
        final ByteBuffer block = ByteBuffer.allocate(PROLOGUE + info.length + CRC);
        block.put(NAD).put((byte) pcb).putShort((short) info.length).put(info);
        block.putShort(crc(block.array(), block.position()));
        return block.array();
    }

    private static short crc(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; ++i) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; ++bit) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
            }
        }
        return (short) (crc ^ 0xFFFF);
    }
}
