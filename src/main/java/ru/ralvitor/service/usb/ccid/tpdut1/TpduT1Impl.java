/*
 * Builds and parses T=1 frames, each held as a read-only ByteBuffer of NAD, PCB, LEN, information
 * bytes and one trailing LRC byte. Builders write these fields into an exactly sized buffer,
 * append the LRC from Utils.calcLrc and pass the result to the constructor. parse validates an
 * incoming frame and reaches the same constructor, which rechecks the length rules for the block
 * type. Getters read fields at fixed offsets from the stored frame.
 */
package ru.ralvitor.service.usb.ccid.tpdut1;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.ralvitor.shared.utility.Utils;

/**
 * <p> T = 1 protocol is described in the document ISO 7816-3.</p>
 */

class TpduT1Impl implements TpduT1 {

    private static final int PROLOGUE_LENGTH = 3;

    private final byte[] mInfo;
    /**
     * The limit of this view marks the frame end, and getLrc reads the byte just before it.
     */
    private final ByteBuffer mRawTpdu;

    private TpduT1Impl(byte[] info, ByteBuffer rawTpdu) {
        mInfo = Objects.requireNonNull(info);
        // Position 0 lets the duplicate from getRawTpdu be read from the frame start, while the
        // limit set by the builder or parser is kept.
        mRawTpdu = rawTpdu.asReadOnlyBuffer();
        ((Buffer) mRawTpdu).position(0);

        checkInformationLength(mInfo);
        // Validation runs after the buffer is stored because getType reads the PCB from it.
        if (Type.R_BLOCK == getType() && info.length != 0) {
            throw new IllegalArgumentException("R-block cannot contain information field");
        }
        if (Type.S_BLOCK == getType()) {
            // An unknown S-block type code throws IllegalStateException from getSBlockType here.
            checkSBlockInformationLength(info, getSBlockType());
        }
    }

    /* -------------- Getters -------------- */

    @Override
    public byte getNad() {
        return mRawTpdu.get(NAD_OFFSET);
    }

    @Override
    public byte getPcb() {
        return mRawTpdu.get(PCB_OFFSET);
    }

    @Override
    public byte[] getInfo() {
        return mInfo;
    }

    @Override
    public SBlockType getSBlockType() {
        if (Type.S_BLOCK != getType()) {
            throw new IllegalStateException("Wrong block type: " + getType());
        }
        byte sBlockType = (byte) (getPcb() & PCB_S_BLOCK_VALUE_MASK);
        for (SBlockType type : SBlockType.values()) {
            if (type.getValue() == sBlockType) {
                return type;
            }
        }
        throw new IllegalStateException("Unknown S-block type: " + sBlockType);
    }

    @Override
    public ByteBuffer getRawTpdu() {
        // Each call returns a separate duplicate, so a caller moving its position does not affect
        // this block.
        return mRawTpdu.duplicate();
    }

    @Override
    public byte getLrc() {
        return mRawTpdu.get(mRawTpdu.limit() - LRC_LENGTH);
    }

    @Override
    public short getCrc() {
        throw new UnsupportedOperationException("CRC is not supported");
    }

    /* -------------- Builders -------------- */

    static List<TpduT1> buildIBlocks(byte[] data, ParametersT1 parameters) {
        List<TpduT1> tpdus = new ArrayList<>();

        // Any chunk longer than MAX_INFORMATION_LENGTH makes iBlock throw
        // IllegalArgumentException.
        List<byte[]> blocksInfo = ITpduT1.splitInfo(data, parameters.ifsc);
        for (int i = 0; i < blocksInfo.size(); i++) {
            byte[] blockInfo = blocksInfo.get(i);
            // The supplier is called once per chunk, in order, so its state advances with every
            // block built.
            boolean sequenceNumber = parameters.sequenceSupplier.getNextT1SequenceNumber();
            // Only the last chunk clears more-data: with three chunks, indices 0 and 1 set it and
            // index 2 does not.
            boolean moreData = i != blocksInfo.size() - 1;
            tpdus.add(iBlock(blockInfo, sequenceNumber, moreData));
        }

        return tpdus;
    }

    static TpduT1 buildRBlock(boolean sequenceNumber, RBlockType rblockInf) {
        ByteBuffer buffer = ByteBuffer.allocate(PROLOGUE_LENGTH + LRC_LENGTH);
        buffer.put(nad());
        buffer.put(ITpduT1.pcbRBlock(sequenceNumber, rblockInf));
        // LEN is zero because an R-block carries no information field.
        buffer.put((byte) 0x00);

        // The buffer has room for exactly one more byte, the LRC.
        byte lrc = Utils.calcLrc(buffer);
        buffer.put(lrc);

        return new TpduT1Impl(new byte[]{}, buffer);
    }

    static TpduT1 buildSBlock(byte[] info, boolean response, SBlockType sblockType) {
        checkSBlockInformationLength(info, sblockType);

        ByteBuffer buffer = ByteBuffer.allocate(PROLOGUE_LENGTH + info.length + LRC_LENGTH);
        buffer.put(nad());
        buffer.put(ITpduT1.pcbSBlock(response, sblockType));
        buffer.put((byte) info.length);
        buffer.put(info);

        byte lrc = Utils.calcLrc(buffer);
        buffer.put(lrc);

        return new TpduT1Impl(info, buffer);
    }

    static TpduT1 parse(ByteBuffer buffer) {
        // The slice leaves the caller's position and limit untouched and starts the frame at index 0.
        buffer = buffer.slice();
        if (buffer.remaining() < PROLOGUE_LENGTH) {
            throw new IllegalArgumentException("Can not parse prologue fields");
        }

        // A well-formed frame, with its LRC included, must make calcLrc return zero.
        if (Utils.calcLrc(buffer) != 0) {
            throw new IllegalArgumentException("LRC is incorrect");
        }

        buffer.get();
        buffer.get();
        // The mask reads LEN as unsigned, 0 to 255.
        int length = buffer.get() & 0xFF;
        // LEN 255 is rejected here, and 0 to 254 passes on to the constructor's own limit of
        // MAX_INFORMATION_LENGTH.
        if (255 == length) {
            throw new IllegalArgumentException("Reserved for future use value used in LEN field: " + length);
        }
        byte[] info = new byte[length];
        // A frame shorter than LEN declares throws BufferUnderflowException here.
        buffer.get(info);
        buffer.get();
        // Trailing bytes after the LRC are rejected, so a LEN of 1 requires exactly 5 bytes.
        if (buffer.remaining() != 0) {
            throw new IllegalArgumentException("TPDU parsing error");
        }

        return new TpduT1Impl(info, buffer);
    }

    private static TpduT1 iBlock(byte[] info, boolean sequenceNumber, boolean moreData) {
        checkInformationLength(info);

        // Three prologue bytes plus info plus one LRC byte: a 10-byte chunk gives a 14-byte frame.
        ByteBuffer buffer = ByteBuffer.allocate(PROLOGUE_LENGTH + info.length + LRC_LENGTH);
        buffer.put(nad());
        buffer.put(ITpduT1.pcbIBlock(sequenceNumber, moreData));
        // The check above keeps info.length at 254 or less, so this cast never yields the reserved
        // 255.
        buffer.put((byte) info.length);
        buffer.put(info);

        byte lrc = Utils.calcLrc(buffer);
        buffer.put(lrc);

        return new TpduT1Impl(info, buffer);
    }

    /* -------------- Helpers -------------- */

    private static void checkInformationLength(byte[] info) {
        if (info.length > MAX_INFORMATION_LENGTH) {
            throw new IllegalArgumentException("Data cannot fit into T1 block, data size: " + info.length);
        }
    }

    /**
     * RESYNCH and ABORT take no information byte; IFS and WTX take exactly one byte that is
     * neither 0x00 nor 0xFF.
     */
    private static void checkSBlockInformationLength(byte[] info, final SBlockType blockType) {
        switch (blockType) {
            case RESYNCH:
            case ABORT: {
                if (info.length != 0) {
                    throw new IllegalArgumentException("Info in S-block of type " + blockType
                            + " shall be 0 byte long, but is: " + info.length);
                }
                break;
            }
            case WTX:
            case IFS: {
                if (info.length != 1) {
                    throw new IllegalArgumentException("Info in S-block of type " + blockType
                            + " shall be 1 byte long, but is: " + info.length);
                }
                if (info[0] == 0x00 || (byte) 0xFF == info[0]) {
                    throw new IllegalArgumentException("Reserved for future use value in info: " + info[0]);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unexpected S-block type: " + blockType);
        }
    }

    private static byte nad() {
        // TODO: NAD is not specified
        return 0;
    }
}
