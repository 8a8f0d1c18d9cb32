package ru.ralvitor.service.usb.ccid.message;

import androidx.annotation.NonNull;

/**
 * Available CCID interrupts
 */
public enum CcidInterrupt {
    /**
     * The size is the exact total length, including the type byte. Message.parse rejects any other
     * length. NotifySlotChange carries one slot bitmap byte after the type.
     */
    RDR_to_PC_NotifySlotChange((byte) 0x50, 2),
    RDR_to_PC_HardwareError((byte) 0x51, 4);

    private final byte mValue;
    private final int mMessageSize;

    CcidInterrupt(byte value, int messageSize) {
        this.mValue = value;
        this.mMessageSize = messageSize;
    }

    /**
     * Get CcidInterrupt by byte value
     *
     * @return Corresponding CcidInterrupt
     * @throws IllegalArgumentException Corresponding interrupt for given value not exists
     */
    @NonNull
    public static CcidInterrupt fromValue(byte value) {
        // Unknown type bytes throw; the receiver reports this as a failed result.
        for (CcidInterrupt interrupt : values()) {
            if (interrupt.getValue() == value) {
                return interrupt;
            }
        }
        throw new IllegalArgumentException("value: " + value);
    }

    /**
     * Get interrupt integer value
     *
     * @return Interrupt integer value
     */
    public byte getValue() {
        return mValue;
    }

    /**
     * Get interrupt message size
     *
     * @return Interrupt message size
     */
    public int getMessageSize() {
        return mMessageSize;
    }
}
