package ru.ralvitor.service.reader.card;

import java.nio.ByteBuffer;

import ru.ralvitor.shared.utility.Utils;

/**
 * Builds a PPS request (ISO/IEC 7816-3): PPSS, PPS0 with the protocol, the optional PPS1 with the
 * F/D byte, and PCK.
 */
public class PpsBuilder {
    private static final byte PPSS = (byte) 0xFF;
    private static final byte PPS1_PRESENT = 0x10;

    private final byte mProtocol;
    private Byte mFD;

    public PpsBuilder(byte protocol) {
        mProtocol = protocol;
    }

    public PpsBuilder setFD(byte fd) {
        mFD = fd;
        return this;
    }

    public ByteBuffer build() {
        final ByteBuffer buffer = ByteBuffer.allocate(mFD != null ? 4 : 3);
        buffer.put(PPSS);
        buffer.put((byte) ((mFD != null ? PPS1_PRESENT : 0) | (mProtocol & 0x0F)));
        if (mFD != null) {
            buffer.put(mFD);
        }
        // PCK makes the exclusive-or of all the bytes zero.
        buffer.put(Utils.calcLrc(buffer));
        buffer.flip();
        return buffer;
    }
}
