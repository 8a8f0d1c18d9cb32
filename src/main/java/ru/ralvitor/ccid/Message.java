/*
 * Holds the byte layout shared by CCID commands and responses and reads fields from mBuffer.
 * Subclasses allocate mBuffer and set it to little-endian before any multi-byte read.
 */
package ru.ralvitor.ccid;

import java.nio.ByteBuffer;

class Message {
    protected static final int COMMAND_OFFSET       = 0;
    protected static final int COUNT_OFFSET         = 6;
    protected static final int DATA_LENGTH_OFFSET   = 1;
    protected static final int DATA_OFFSET          = 10;
    static final int HEADER_SIZE                    = 10;
    /**
     * MAX_SIZE is HEADER_SIZE plus MAX_BLOCK_SIZE: 10 + 65546 = 65556.
     */
    static final int MAX_BLOCK_SIZE                 = 65546;
    public static final int MAX_SIZE                = 65556;
    public static byte POWER_5V                     = 0x01;
    protected static final int SLOT_OFFSET          = 5;
    public static final byte STATUS_EXTENSION       = (byte)0x80;
    public static final byte STATUS_FAILED          = 0x40;
    protected static final int STATUS_OFFSET        = 7;

    protected ByteBuffer mBuffer;

    /**
     * возвращает весь пакет
     * @return весь пакет
     */
    public ByteBuffer getBuffer() {
        return mBuffer;
    }
    public int getDataLength() {
        return mBuffer.getInt(DATA_LENGTH_OFFSET);
    }

    /**
     * Moves mBuffer's position to DATA_OFFSET and returns a read-only view from there to the
     * limit; for a complete Response that is exactly the declared data.
     */
    public ByteBuffer getData() {
        mBuffer.position(DATA_OFFSET);
        return mBuffer.slice().asReadOnlyBuffer();
    }

    public byte getStatus() {
        return mBuffer.get(STATUS_OFFSET);
    }
}
