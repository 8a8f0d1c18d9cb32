/*
 * Enumerates the CCID command message types, pairing each one-byte type code with the response
 * type the reader sends back for it. Command writes the code into the message-type byte of an
 * outgoing header, and getCcidResponse tells a caller which response kind to expect for that
 * command.
 */
package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Available CCID commands
 */
public enum CcidCommand {
    /**
     * Several commands share one response type, so a response type alone does not identify which
     * command produced it; for example, IccPowerOn, XfrBlock and Secure all expect
     * RDR_to_PC_DataBlock.
     */
    PC_to_RDR_IccPowerOn((byte) 0x62, CcidResponse.RDR_to_PC_DataBlock),
    PC_to_RDR_IccPowerOff((byte) 0x63, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_GetSlotStatus((byte) 0x65, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_XfrBlock((byte) 0x6F, CcidResponse.RDR_to_PC_DataBlock),
    PC_to_RDR_GetParameters((byte) 0x6C, CcidResponse.RDR_to_PC_Parameters),
    PC_to_RDR_ResetParameters((byte) 0x6D, CcidResponse.RDR_to_PC_Parameters),
    PC_to_RDR_SetParameters((byte) 0x61, CcidResponse.RDR_to_PC_Parameters),
    PC_to_RDR_Escape((byte) 0x6B, CcidResponse.RDR_to_PC_Escape),
    PC_to_RDR_IccClock((byte) 0x6E, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_T0APDU((byte) 0x6A, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_Secure((byte) 0x69, CcidResponse.RDR_to_PC_DataBlock),
    PC_to_RDR_Mechanical((byte) 0x71, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_Abort((byte) 0x72, CcidResponse.RDR_to_PC_SlotStatus),
    PC_to_RDR_SetDataRateAndClockFrequency((byte) 0x73, CcidResponse.RDR_to_PC_DataRateAndClockFrequency);

    private final byte mValue;
    private final CcidResponse mResponse;

    CcidCommand(byte value, @NonNull CcidResponse ccidResponse) {
        mValue = value;
        // requireNonNull backs the @NonNull promise of getCcidResponse for every constant.
        mResponse = Objects.requireNonNull(ccidResponse);
    }

    /**
     * Get command integer value
     *
     * @return Command integer value
     */
    public byte getValue() {
        return mValue;
    }

    /**
     * Get command's response type
     *
     * @return Response type
     */
    @NonNull
    public CcidResponse getCcidResponse() {
        return mResponse;
    }
}
