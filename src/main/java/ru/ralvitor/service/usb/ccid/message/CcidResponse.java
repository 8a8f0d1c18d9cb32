package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

/**
 * Available CCID responses
 */
public enum CcidResponse {
    /**
     * Values 0x80 and above need the cast to fit a signed byte. fromValue compares bytes on both
     * sides, so 0x80 is matched as -128 consistently.
     */
    RDR_to_PC_DataBlock((byte) 0x80),
    RDR_to_PC_SlotStatus((byte) 0x81),
    RDR_to_PC_Parameters((byte) 0x82),
    RDR_to_PC_Escape((byte) 0x83),
    RDR_to_PC_DataRateAndClockFrequency((byte) 0x84);

    private final byte mValue;

    CcidResponse(byte value) {
        mValue = value;
    }

    /**
     * Get response integer value
     *
     * @return Response integer value
     */
    public byte getValue() {
        return mValue;
    }

    /**
     * Get CcidResponse by byte value
     *
     * @return Corresponding CcidResponse
     * @throws IllegalArgumentException Corresponding response for given value not exists
     */
    @NonNull
    public static CcidResponse fromValue(byte value) {
        // An unrecognized type byte throws rather than returning null.
        for (CcidResponse response : values()) {
            if (response.getValue() == value) {
                return response;
            }
        }
        throw new IllegalArgumentException("value: " + value);
    }
}
