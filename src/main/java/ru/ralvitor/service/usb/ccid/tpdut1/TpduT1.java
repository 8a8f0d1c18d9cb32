package ru.ralvitor.service.usb.ccid.tpdut1;

public interface TpduT1 extends ITpduT1 {

    /**
     * LEN is one byte, and parse rejects 255 as reserved, so 254 is the largest information field.
     */
    int MAX_INFORMATION_LENGTH = 254;

    /**
     * Narrows the return type to the concrete SBlockType enum.
     */
    TpduT1.SBlockType getSBlockType();
}
