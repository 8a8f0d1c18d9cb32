/*
 * Shared layout of CCID bulk messages: a 10-byte header followed by a data block. Command and
 * Response fill mBuffer, and the header getters read fields by absolute index, so they leave the
 * buffer position untouched.
 */
package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Constants for CCID messages
public class Message {
    public static final int MAX_SIZE = 65556;

    static final int HEADER_SIZE = 10;
    /**
     * 65556 - 10 = 65546 bytes of data at most.
     */
    static final int MAX_BLOCK_SIZE = MAX_SIZE - HEADER_SIZE;

    static final int MESSAGE_TYPE_OFFSET = 0;
    static final int DATA_LENGTH_OFFSET = 1;
    static final int SLOT_OFFSET = 5;
    static final int SEQUENCE_OFFSET = 6;
    static final int STATUS_OFFSET = 7;
    static final int ERROR_OFFSET = 8;
    /**
     * Byte 7 serves several purposes. It is the status byte in responses, and in commands it holds
     * the clock command, protocol number, BWI or power select, depending on the command type.
     */
    static final int CLOCK_COMMAND_OFFSET = 7;
    static final int PROTOCOL_NUM_OFFSET = 7;
    static final int DATA_OFFSET = HEADER_SIZE;
    static final int BWI_OFFSET = 7;
    static final int POWER_SELECT_OFFSET = 7;

    static public final byte PROTOCOL_NUM_T0 = 0x00;
    static public final byte PROTOCOL_NUM_T1 = 0x01;

    static public final byte POWER_AUTOMATIC = 0x00;
    static public final byte POWER_5V = 0x01;
    static public final byte POWER_3V = 0x02;
    static public final byte POWER_1_8V = 0x03;

    static public final byte STATUS_EXTENSION = (byte) 0x80;
    static public final byte STATUS_FAILED = 0x40;

    ByteBuffer mBuffer;

    @NonNull
    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    public int getDataLength() {
        // The length is decoded little-endian only after a subclass has switched the buffer to
        // that order, since a new ByteBuffer starts big-endian.
        return mBuffer.getInt(DATA_LENGTH_OFFSET);
    }

    @NonNull
    public ByteBuffer getData() {
        ((Buffer) mBuffer).position(DATA_OFFSET);
        // Moving the position to 10 first makes the read-only slice begin at the data and end at
        // the limit; mBuffer's position stays at 10 afterwards.
        return mBuffer.slice().asReadOnlyBuffer();
    }

    public byte getStatus() {
        return mBuffer.get(STATUS_OFFSET);
    }

    public byte getSlot() {
        return mBuffer.get(SLOT_OFFSET);
    }

    public byte getSequence() {
        return mBuffer.get(SEQUENCE_OFFSET);
    }

    public byte getError() {
        return mBuffer.get(ERROR_OFFSET);
    }
}
