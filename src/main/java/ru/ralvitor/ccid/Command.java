/*
 * Builds outgoing CCID messages: a little-endian header of HEADER_SIZE bytes holding the message
 * type, data length, slot and sequence number, optionally followed by payload. The factories set
 * the type byte, and for power-on they also set the parameter byte at STATUS_OFFSET.
 */
package ru.ralvitor.ccid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import ru.ralvitor.exception.InternalErrorException;

class Command extends Message {

    private Command(byte  command, int length, byte slot, byte seq) {
        mBuffer = ByteBuffer.allocate(HEADER_SIZE + length);
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);
        mBuffer.put(COMMAND_OFFSET, command);
        mBuffer.putInt(DATA_LENGTH_OFFSET, length);
        mBuffer.put(SLOT_OFFSET, slot);
        mBuffer.put(COUNT_OFFSET, seq);
    }

    public static  Command powerOnCommand(byte seq, byte params) {
        Command result = new Command((byte)0x62, 0, (byte)0, seq);
        result.mBuffer.put(STATUS_OFFSET, params);
        return result;
    }

    public static Command powerOffCommand(byte seq) {
        return new Command((byte)0x63, 0, (byte)0, seq);
    }

    /**
     * Payloads longer than MAX_BLOCK_SIZE are refused. The payload is copied from data's current
     * position, leaving data at its limit.
     */
    public static Command transmitCommand(byte seq, ByteBuffer data) throws InternalErrorException {
        if (data.limit() > MAX_BLOCK_SIZE) {
            throw new InternalErrorException();
        }
        final Command result = new Command((byte)0x6F, data.limit(), (byte)0, seq);

        result.mBuffer.position(DATA_OFFSET);
        result.mBuffer.put(data);
        return result;
    }
}
