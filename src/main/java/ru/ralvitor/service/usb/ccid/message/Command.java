package ru.ralvitor.service.usb.ccid.message;

import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_Escape;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_GetParameters;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_GetSlotStatus;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_IccClock;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_IccPowerOff;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_IccPowerOn;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_ResetParameters;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_SetParameters;
import static ru.ralvitor.service.usb.ccid.message.CcidCommand.PC_to_RDR_XfrBlock;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Objects;

import ru.ralvitor.service.exception.pcsc.InternalErrorException;

/**
 * Wrapper around command message
 */
public class Command extends Message {
    @NonNull
    private final CcidCommand mCcidCommand;

    /**
     * Every command is addressed to slot 0; no factory accepts another slot.
     */
    private static final byte SLOT = 0x00;

    /**
     * Create command header with room for the given data length
     *
     * @param ccidCommand Command to create
     * @param sequence    Sequence byte provided in command
     */
    private Command(@NonNull CcidCommand ccidCommand, int dataLength, byte slot, byte sequence) {
        mCcidCommand = Objects.requireNonNull(ccidCommand);
        // Header-only commands get exactly HEADER_SIZE bytes; data commands get the header plus
        // the payload.
        mBuffer = ByteBuffer.allocate(HEADER_SIZE + dataLength);
        // Must be set before the putInt below: a length of 5 is written as 05 00 00 00 at offsets
        // 1 to 4.
        mBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Absolute puts leave the buffer position untouched, so header-only commands keep position
        // 0.
        mBuffer.put(MESSAGE_TYPE_OFFSET, mCcidCommand.getValue());
        mBuffer.putInt(DATA_LENGTH_OFFSET, dataLength);
        mBuffer.put(SLOT_OFFSET, slot);
        mBuffer.put(SEQUENCE_OFFSET, sequence);
    }

    /**
     * Create PC_to_RDR_IccPowerOn command
     *
     * @param sequence    Sequence byte for the command
     * @param powerSelect One of {@link #POWER_AUTOMATIC}, {@link #POWER_5V}, {@link #POWER_3V},
     *                    {@link #POWER_1_8V}
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command powerOnCommand(byte sequence, byte powerSelect) {
        // Offset 7 is shared by power select, clock command, protocol number and BWI. Each factory
        // writes only the one field its own command uses.
        Command command = makeHeaderOnlyCommand(PC_to_RDR_IccPowerOn, sequence);
        command.mBuffer.put(POWER_SELECT_OFFSET, powerSelect);
        return command;
    }

    /**
     * Create PC_to_RDR_IccPowerOff command
     *
     * @param sequence Sequence byte for the command
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command powerOffCommand(byte sequence) {
        return makeHeaderOnlyCommand(PC_to_RDR_IccPowerOff, sequence);
    }

    /**
     * Create PC_to_RDR_GetSlotStatus command
     *
     * @param sequence Sequence byte for the command
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command getSlotStatusCommand(byte sequence) {
        return makeHeaderOnlyCommand(PC_to_RDR_GetSlotStatus, sequence);
    }

    /**
     * Create PC_to_RDR_GetParameters command
     *
     * @param sequence Sequence byte for the command
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command getParametersCommand(byte sequence) {
        return makeHeaderOnlyCommand(PC_to_RDR_GetParameters, sequence);
    }

    /**
     * Create PC_to_RDR_SetParameters command
     *
     * @param sequence    Sequence byte for the command
     * @param protocolNum One of {@link #PROTOCOL_NUM_T0}, {@link #PROTOCOL_NUM_T1}
     * @param buffer      Parameters buffer
     * @return Corresponding Command instance, represents given parameters as a data buffer
     */
    @NonNull
    public static Command setParametersCommand(byte sequence, byte protocolNum, ByteBuffer buffer)
            throws InternalErrorException {
        Command command = makeDataCommand(PC_to_RDR_SetParameters, sequence, buffer);
        // Written after the payload copy. The absolute put at offset 7 lies in the header and
        // cannot overlap data starting at offset 10.
        command.mBuffer.put(PROTOCOL_NUM_OFFSET, protocolNum);
        return command;
    }

    /**
     * Create PC_to_RDR_ResetParameters command
     *
     * @param sequence Sequence byte for the command
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command resetParametersCommand(byte sequence) {
        return makeHeaderOnlyCommand(PC_to_RDR_ResetParameters, sequence);
    }

    /**
     * Create PC_to_RDR_Escape command
     *
     * @param sequence Sequence byte for the command
     * @param buffer   Buffer for command data
     * @return Corresponding Command instance with given data buffer
     */
    @NonNull
    public static Command getEscapeCommand(byte sequence, ByteBuffer buffer)
            throws InternalErrorException {
        return makeDataCommand(PC_to_RDR_Escape, sequence, buffer);
    }

    /**
     * Create PC_to_RDR_IccClock command
     *
     * @param sequence     Sequence byte for the command
     * @param clockCommand Clock command byte
     * @return Corresponding Command instance, has no data buffer
     */
    @NonNull
    public static Command iccClockCommand(byte sequence, byte clockCommand) {
        Command command = makeHeaderOnlyCommand(PC_to_RDR_IccClock, sequence);
        command.mBuffer.put(CLOCK_COMMAND_OFFSET, clockCommand);
        return command;
    }

    /**
     * Create PC_to_RDR_XfrBlock command
     *
     * @param sequence Sequence byte for the command
     * @param buffer   Buffer for data transmission
     * @return Corresponding Command instance, represents given data buffer
     */
    @NonNull
    public static Command xfrBlockCommand(byte sequence, ByteBuffer buffer)
            throws InternalErrorException {
        return makeDataCommand(PC_to_RDR_XfrBlock, sequence, buffer);
    }

    /**
     * Create PC_to_RDR_XfrBlock command
     *
     * @param sequence Sequence byte for the command
     * @param bwi      BWI value to use for data transmission
     * @param buffer   Buffer for data transmission
     * @return Corresponding Command instance, represents given data buffer
     */
    @NonNull
    public static Command xfrBlockCommand(byte sequence, byte bwi, ByteBuffer buffer)
            throws InternalErrorException {
        Command command = xfrBlockCommand(sequence, buffer);
        // Overwrites byte 7, which the plain XfrBlock factory leaves at 0.
        command.mBuffer.put(BWI_OFFSET, bwi);
        return command;
    }

    @NonNull
    private static Command makeHeaderOnlyCommand(@NonNull CcidCommand ccidCommand, byte sequence) {
        return new Command(ccidCommand, 0, SLOT, sequence);
    }

    @NonNull
    private static Command makeDataCommand(@NonNull CcidCommand ccidCommand, byte sequence,
                                           @NonNull ByteBuffer buffer) throws InternalErrorException {
        // The declared length is the source's limit, while put copies from the source's position
        // to its limit. The two agree only when the source position is 0.
        int dataLength = buffer.limit();
        // Checked before allocation: at most MAX_BLOCK_SIZE (65546) bytes of payload, so the whole
        // message fits in MAX_SIZE.
        if (dataLength > MAX_BLOCK_SIZE) {
            throw new InternalErrorException("Data limit is too large: " + dataLength);
        }

        // Positioning goes through Buffer so the call binds to Buffer.position(int), which exists
        // on all runtimes, rather than to the ByteBuffer override of newer Java versions.
        Command result = new Command(ccidCommand, dataLength, SLOT, sequence);
        ((Buffer) result.mBuffer).position(DATA_OFFSET);
        // Consumes the source: its position ends at its limit, and the command buffer's position
        // ends at its capacity.
        result.mBuffer.put(buffer);

        return result;
    }

    @NonNull
    public CcidCommand getCcidCommand() {
        return mCcidCommand;
    }
}
