package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

/**
 * CCID slot error codes
 */
public enum CcidError {
    /**
     * Codes are signed bytes, so negative literals stand for high values: (byte) -0x01 is 0xFF and
     * (byte) -0x20 is 0xE0.
     */
    COMMAND_NOT_SUPPORTED((byte) 0x00),
    SLOT_DOES_NOT_EXIST((byte) 0x05),
    CMD_ABORTED((byte) -0x01),
    ICC_MUTE((byte) -0x02),
    XFR_PARITY_ERROR((byte) -0x03),
    XFR_OVERRUN((byte) -0x04),
    HW_ERROR((byte) -0x05),
    BAD_ATR_TS((byte) -0x08),
    BAD_ATR_TCK((byte) -0x09),
    ICC_PROTOCOL_NOT_SUPPORTED((byte) -0x0A),
    ICC_CLASS_NOT_SUPPORTED((byte) -0x0B),
    PROCEDURE_BYTE_CONFLICT((byte) -0x0C),
    DEACTIVATED_PROTOCOL((byte) -0x0D),
    BUSY_WITH_AUTO_SEQUENCE((byte) -0x0E),
    PIN_TIMEOUT((byte) -0x10),
    PIN_CANCELLED((byte) -0x11),
    CMD_SLOT_BUSY((byte) -0x20);

    private final byte mValue;

    CcidError(byte value) {
        this.mValue = value;
    }

    /**
     * Get predefined byte value
     *
     * @return Byte value
     */
    public byte getValue() {
        return mValue;
    }

    /**
     * Get CcidError by byte value
     *
     * @return Corresponding CcidError
     * @throws IllegalArgumentException Corresponding error for given value not exists
     */
    @NonNull
    public static CcidError fromValue(byte value) {
        // Linear scan over the constants; any byte not listed throws IllegalArgumentException
        // instead of returning null.
        for (CcidError error : values()) {
            if (error.getValue() == value) {
                return error;
            }
        }
        throw new IllegalArgumentException("value: " + value);
    }
}
