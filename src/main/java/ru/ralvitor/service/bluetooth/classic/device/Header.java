/*
 * Holds the 16-byte little-endian frame header and gives typed access to its fields at fixed
 * offsets. The no-argument constructor fills length, header version and protocol version for
 * outgoing frames; the byte-array constructor copies a received header. The static crc32 computes
 * the frame checksum over the header with its checksum field zeroed, then the payload.
 */
package ru.ralvitor.service.bluetooth.classic.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ru.ralvitor.service.bluetooth.classic.device.exception.BadDataBtException;

class Header {
    static final byte HEADER_SIZE = 0x10;
    static final byte HEADER_VERSION = 0x01;
    static final byte PROTOCOL_VERSION = 0x01;

    enum Pid {
        SYNCHRONIZE_COMMAND((byte) 0x01),
        TRANSMIT_COMMAND((byte) 0x02),
        WAIT_PACKET((byte) 0x0c),
        ZERO((byte) 0x0);

        private final byte mValue;

        Pid(byte value) {
            mValue = value;
        }

        /**
         * Any byte that matches none of the four values is reported as bad data.
         */
        static Pid fromValue(byte value) throws BadDataBtException {
            for (Pid pid : values()) {
                if (pid.getValue() == value) {
                    return pid;
                }
            }
            throw new BadDataBtException("Unexpected pid value: " + value);
        }

        byte getValue() {
            return mValue;
        }
    }

    /**
     * Byte layout: 4-byte CRC32 at 4, 2-byte packet number at 8, 2-byte data length at 10, 1-byte
     * return code at 12, reserved 13 to 15.
     */
    private static final int LENGTH_OFFSET = 0;
    private static final int VERSION_OFFSET = 1;
    private static final int PROTOCOL_VERSION_OFFSET = 2;
    private static final int PID_OFFSET = 3;
    private static final int CRC32_OFFSET = 4;
    private static final int PACKET_NUMBER_OFFSET = 8;
    private static final int DATA_LENGTH_OFFSET = 10;
    private static final int RET_OFFSET = 12;
    private static final int RESERVED_OFFSET = 13;

    private final ByteBuffer mBuffer;

    Header() {
        mBuffer = ByteBuffer.allocate(HEADER_SIZE);
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mBuffer.put(LENGTH_OFFSET, HEADER_SIZE);
        mBuffer.put(VERSION_OFFSET, HEADER_VERSION);
        mBuffer.put(PROTOCOL_VERSION_OFFSET, PROTOCOL_VERSION);
    }

    Header(byte [] data) {
        mBuffer = ByteBuffer.allocate(HEADER_SIZE);
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Copies data's remaining bytes; more than 16 throws BufferOverflowException, fewer leave
        // the rest zero.
        mBuffer.put(data);
    }

    /**
     * For each byte, takes bits from the most significant: if the top bit of crc32 is set, XORs in
     * the constant, then shifts left and brings the data bit into bit 0. No final inversion.
     */
    private static int crc32(int crc32, byte[] data, int length) {
        for (int i = 0; i != length; ++i) {
            byte byt = data[i];
            for (int j = 0; j != 8; ++j) {
                if ((crc32 & 0x80000000) == 0x80000000) {
                    crc32 = crc32 ^ 0xDEBB20E3;
                }
                crc32 <<= 1;
                if ((byt & 0x80) == 0x80) {
                    crc32++;
                }
                byt <<= 1;
            }
        }
        return crc32;
    }

    static int crc32(Header header, ByteBuffer data) {
        int crc = header.getCrc32();
        // Zeroed so the stored checksum does not feed its own calculation, then restored so the
        // header is unchanged.
        header.setCrc32(0);
        // Reads backing arrays from index 0 up to their limits, ignoring position and array
        // offset, so data must be array-backed and start at index 0.
        int calculated = crc32(crc32(0, header.mBuffer.array(), header.mBuffer.limit()), data.array(), data.limit());
        header.setCrc32(crc);
        return calculated;
    }

    ByteBuffer getBuffer() {
        return mBuffer.asReadOnlyBuffer();
    }

    byte getVersion() {
        return mBuffer.get(VERSION_OFFSET);
    }

    byte getProtocolVersion() {
        return mBuffer.get(PROTOCOL_VERSION_OFFSET);
    }

    Pid getPid() throws BadDataBtException {
        return Pid.fromValue(mBuffer.get(PID_OFFSET));
    }

    void setPid(Pid value) {
        mBuffer.put(PID_OFFSET, value.getValue());
    }

    int getCrc32() {
        return mBuffer.getInt(CRC32_OFFSET);
    }

    void setCrc32(int value) {
        mBuffer.putInt(CRC32_OFFSET, value);
    }

    short getPacketNumber() {
        return mBuffer.getShort(PACKET_NUMBER_OFFSET);
    }

    void setPacketNumber(short value) {
        mBuffer.putShort(PACKET_NUMBER_OFFSET, value);
    }

    short getDataLength() {
        return mBuffer.getShort(DATA_LENGTH_OFFSET);
    }

    void setDataLength(short value) {
        mBuffer.putShort(DATA_LENGTH_OFFSET, value);
    }

    /**
     * The return code uses the same byte values as Pid.
     */
    Pid getRet() throws BadDataBtException {
        return Pid.fromValue(mBuffer.get(RET_OFFSET));
    }

    void setRet(Pid value) {
        mBuffer.put(RET_OFFSET, value.getValue());
    }

    byte[] array() {
        return mBuffer.array();
    }

    int limit() {
        return mBuffer.limit();
    }
}
