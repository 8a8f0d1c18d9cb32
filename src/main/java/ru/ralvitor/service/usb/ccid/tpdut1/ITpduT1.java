/*
 * Encodes and decodes the PCB byte of a T=1 block frame. Static helpers build a PCB by ORing flag
 * bits and a type code onto the base value from PcbMask. Default methods read those bits back from
 * getPcb, first classifying the block with getType, and throw IllegalStateException when a field
 * does not belong to that block type. The constants fix the masks and the NAD and PCB offsets in
 * the raw frame.
 */
package ru.ralvitor.service.usb.ccid.tpdut1;

import java.nio.ByteBuffer;
import java.util.List;

import ru.ralvitor.shared.utility.Utils;

public interface ITpduT1 {

    /**
     * Bit indices 7 and 6 must stay in step with getSequenceNumberBit and hasMoreDataBit, which
     * test the same indices.
     */
    static byte pcbIBlock(boolean sequenceNumber, boolean moreData) {
        byte pcb = PcbMask.I_BLOCK.getValue();
        pcb |= Utils.setBit(7, sequenceNumber);
        pcb |= Utils.setBit(6, moreData);
        return pcb;
    }

    /**
     * Index 5 matches the R-block branch of getSequenceNumberBit, and the R-block type code is
     * ORed in unchanged.
     */
    static byte pcbRBlock(boolean sequenceNumber, RBlockType rblockInf) {
        byte pcb = PcbMask.R_BLOCK.getValue();
        pcb |= Utils.setBit(5, sequenceNumber);
        pcb |= rblockInf.getValue();
        return pcb;
    }

    /**
     * Index 6 is the bit that hasResponseBit reads back.
     */
    static byte pcbSBlock(boolean response, ISBlockType sblockType) {
        byte pcb = PcbMask.S_BLOCK.getValue();
        pcb |= Utils.setBit(6, response);
        pcb |= sblockType.getValue();
        return pcb;
    }

    /**
     * The chunk size is ifsc, and buildIBlocks turns each chunk into one I-block.
     */
    static List<byte[]> splitInfo(byte[] info, int ifsc) {
        return Utils.splitByteArray(info, ifsc);
    }

    default Type getType() {
        // Only the top two bits decide the type: a PCB of 0x83 masks to 0x80, and the byte cast
        // makes it equal the negative R_BLOCK mask byte.
        byte pcbType = (byte) (getPcb() & PCB_BLOCK_TYPE_MASK);
        if (PcbMask.R_BLOCK.getValue() == pcbType) {
            return Type.R_BLOCK;
        } else if (PcbMask.S_BLOCK.getValue() == pcbType) {
            return Type.S_BLOCK;
        } else {
            // Both 00 and 01 in the top two bits fall through to I-block.
            return Type.I_BLOCK;
        }
    }

    default boolean hasMoreDataBit() {
        if (Type.I_BLOCK != getType()) {
            throw new IllegalStateException("More data bit is present only in I-block");
        }
        return (getPcb() & Utils.setBit(6)) != 0;
    }

    default boolean getSequenceNumberBit() {
        // The sequence bit sits at a different index for each block type, and S-blocks have none.
        switch (getType()) {
            case I_BLOCK: {
                return (getPcb() & Utils.setBit(7)) != 0;
            }
            case R_BLOCK: {
                return (getPcb() & Utils.setBit(5)) != 0;
            }
            default:
                throw new IllegalStateException("Sequence number bit is present only in I-block and R-block");
        }
    }

    default boolean hasResponseBit() {
        if (Type.S_BLOCK != getType()) {
            throw new IllegalStateException("Response bit is present only in S-block");
        }
        return (getPcb() & Utils.setBit(6)) != 0;
    }

    default RBlockType getRBlockType() {
        if (Type.R_BLOCK != getType()) {
            throw new IllegalStateException("Wrong block type: " + getType());
        }
        // Throws IllegalStateException when the masked bits match no RBlockType constant.
        return RBlockType.byValue((byte) (getPcb() & PCB_R_BLOCK_VALUE_MASK));
    }

    byte getNad();

    byte getPcb();

    byte[] getInfo();

    ISBlockType getSBlockType();

    ByteBuffer getRawTpdu();

    byte getLrc();

    short getCrc();

    enum Type {I_BLOCK, R_BLOCK, S_BLOCK}

    interface ISBlockType {
        byte getValue();
    }

    enum SBlockType implements ISBlockType {
        RESYNCH(0x00),
        IFS(0x01),
        ABORT(0x02),
        WTX(0x03);

        private final byte mValue;

        SBlockType(int value) {
            mValue = (byte) value;
        }

        @Override
        public byte getValue() {
            return mValue;
        }
    }

    enum RBlockType {
        ACKNOWLEDGEMENT(0x00),
        RC_PARITY_ERROR(0x01),
        OTHER_ERROR(0x02);

        private final byte mValue;

        RBlockType(int value) {
            mValue = (byte) value;
        }

        public byte getValue() {
            return mValue;
        }

        public static RBlockType byValue(byte value) {
            for (RBlockType type : RBlockType.values()) {
                if (type.getValue() == value)
                    return type;
            }

            throw new IllegalStateException("Unknown R-block type: " + value);
        }
    }

    enum PcbMask {
        I_BLOCK((byte) 0x00),
        R_BLOCK((byte) 0x80),
        S_BLOCK((byte) 0xC0);

        private final byte mValue;

        PcbMask(byte value) {
            mValue = value;
        }

        public byte getValue() {
            return mValue;
        }
    }

    /**
     * The value masks are applied only after the block type is known; the S-block mask keeps the
     * low five bits for comparison with SBlockType codes.
     */
    int PCB_BLOCK_TYPE_MASK = 0b11000000;
    int PCB_R_BLOCK_VALUE_MASK = 0b00101111;
    int PCB_S_BLOCK_VALUE_MASK = 0b00011111;

    // TODO: only LRC is supported
    int CRC_LENGTH = 2;
    int LRC_LENGTH = 1;

    /**
     * In the raw frame NAD is at index 0 and PCB at index 1, with the LEN byte following at index
     * 2.
     */
    int NAD_OFFSET = 0;
    int PCB_OFFSET = 1;
}
