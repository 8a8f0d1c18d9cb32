package ru.ralvitor.service.reader.card;

import java.nio.ByteBuffer;

/**
 * Helpers for reading response APDUs.
 */
public final class ApduExchange {
    private static final int SW_SUCCESS = 0x9000;

    private ApduExchange() {
    }

    /**
     * True unless the response ends with the status word 90 00. The buffer is left as it was.
     */
    public static boolean isFailedSw(ByteBuffer response) {
        if (response.remaining() < 2) {
            return true;
        }
        return (response.getShort(response.limit() - 2) & 0xFFFF) != SW_SUCCESS;
    }
}
