package ru.ralvitor.service.reader.card;

import java.nio.ByteBuffer;

/**
 * A command APDU as the bytes sent to the card.
 */
public final class Apdu {
    public enum Ins {
        GET_DATA(0xCA);

        private final int mInt;

        Ins(int value) {
            mInt = value;
        }

        public int getInt() {
            return mInt;
        }
    }

    private final byte[] mBytes;

    private Apdu(byte[] bytes) {
        mBytes = bytes;
    }

    /**
     * Takes a copy of the bytes from the buffer's position to its limit; the buffer is left as it
     * was.
     */
    public static Apdu wrap(ByteBuffer buffer) {
        final byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return new Apdu(bytes);
    }

    /**
     * A case 1 command: the header alone, with no data and no expected response data.
     */
    public static Apdu t1(int cla, int ins, int p1, int p2) {
        return new Apdu(new byte[]{(byte) cla, (byte) ins, (byte) p1, (byte) p2});
    }

    /**
     * A new read-only view each time, positioned at the first byte.
     */
    public ByteBuffer asByteBuffer() {
        return ByteBuffer.wrap(mBytes).asReadOnlyBuffer();
    }

    public byte[] asBytes() {
        return mBytes.clone();
    }
}
