/*
 * Wraps a 16-byte little-endian packet header for the Bluetooth protocol and computes its CRC. The
 * no-argument constructor fills the length and version bytes, and the array constructor loads
 * given bytes. Accessors read and write fields at fixed offsets by absolute index, so the buffer
 * position plays no part. crc32(Header, ByteBuffer) checksums the header with its CRC field
 * zeroed, followed by the payload.
 */
package ru.ralvitor.bluetooth;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class Header {
    /**
     * Field layout: length is byte 0, version 1, protocol version 2, pid 3, the CRC int 4..7,
     * packet number 8..9, data length 10..11, ret 12, and reserved from 13 to the end.
     */
    private static final int CRC32_OFFSET           = 4;
    private static final int DATA_LENGTH_OFFSET     = 10;
    private static final int LENGTH_OFFSET          = 0;
    private static final int PACKET_NUMBER_OFFSET   = 8;
    private static final int PID_OFFSET             = 3;
    private static final int PROTOCOL_VERSION_OFFSET = 2;
    private static final int RESERVED_OFFSET        = 13;
    private static final int RET_OFFSET             = 12;
    private static final int VERSION_OFFSET         = 1;

    static final int HEADER_SIZE                    = 16;

    static final byte HEADER_VERSION                = 1;
    static final byte PROTOCOL_VERSION              = 1;
    static final byte SYNCHRONIZE_COMMAND_ID        = 1;
    static final byte TRANSMIT_COMMAND_ID           = 2;
    static final byte WAIT_PACKET_ID                = 12;

    private ByteBuffer mBuffer = ByteBuffer.allocate(HEADER_SIZE);

    Header() {
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mBuffer.put(LENGTH_OFFSET, (byte)HEADER_SIZE);
        mBuffer.put(VERSION_OFFSET, HEADER_VERSION);
        mBuffer.put(PROTOCOL_VERSION_OFFSET, PROTOCOL_VERSION);
    }

    /**
     * Copies the whole array; an array longer than HEADER_SIZE overflows the buffer.
     */
    Header(byte[] buffer) {
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mBuffer.put(buffer);
    }

    public ByteBuffer getBuffer() {
        return mBuffer.asReadOnlyBuffer();
    }

    public byte getVersion() {
        return mBuffer.get(VERSION_OFFSET);
    }

    public byte getProtocolVersion() {
        return mBuffer.get(PROTOCOL_VERSION_OFFSET);
    }

    public byte getPid() {
        return mBuffer.get(PID_OFFSET);
    }

    public void setPid(byte pid) {
        mBuffer.put(PID_OFFSET, pid);
    }

    public int getCrc32() {
        return mBuffer.getInt(CRC32_OFFSET);
    }

    public void setCrc32(int crc32) {
        mBuffer.putInt(CRC32_OFFSET, crc32);
    }

    public short getPacketNumber() {
        return mBuffer.getShort(PACKET_NUMBER_OFFSET);
    }

    public void setPacketNumber(short packetNumber) {
        mBuffer.putShort(PACKET_NUMBER_OFFSET, packetNumber);
    }

    public short getDataLength() {
        return mBuffer.getShort(DATA_LENGTH_OFFSET);
    }

    public void setDataLength(short dataLength) {
        mBuffer.putShort(DATA_LENGTH_OFFSET, dataLength);
    }

    public byte getRet() {
        return mBuffer.get(RET_OFFSET);
    }

    public void setRet(byte ret) {
        mBuffer.put(RET_OFFSET, ret);
    }

    public byte[] array() {
        return mBuffer.array();
    }

    public int limit() {
        return mBuffer.limit();
    }

    /**
     * Feeds each of the first length bytes into the register, most significant bit first. When the
     * register's top bit is set, it is XORed with the constant before shifting left, and the data
     * bit then becomes the new low bit. With length 0 the given crc comes back unchanged.
     */
    public static int crc32(int crc, byte[] buffer, int length) {
        int currentCrc = crc;

        for (int i = 0; i != length; ++i) {
            byte currentByte = buffer[i];
            for (int j = 0; j != 8; ++j) {
                if ((currentCrc & 0x80000000) == 0x80000000) {
                    currentCrc ^= 0xDEBB20E3;
                }
                currentCrc = currentCrc << 1;

                if ((currentByte & (byte)0x80) == (byte)0x80) {
                    ++currentCrc;
                }
                currentByte = (byte)(currentByte << 1);
            }
        }

        return currentCrc;
    }

    /**
     * The CRC field is zeroed while checksumming and then restored, so a header's own CRC does not
     * feed into it. The payload is read from index 0 of d's backing array up to d.limit(),
     * regardless of its position.
     */
    public static int crc32(Header h, ByteBuffer d) {
        final int crc = h.getCrc32();
        h.setCrc32(0);
        int currentCrc = 0;
        currentCrc = crc32(currentCrc, h.mBuffer.array(), h.mBuffer.limit());
        currentCrc = crc32(currentCrc, d.array(), d.limit());
        h.setCrc32(crc);
        return currentCrc;
    }
}
