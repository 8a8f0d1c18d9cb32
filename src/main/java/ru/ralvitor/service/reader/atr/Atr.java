package ru.ralvitor.service.reader.atr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ralvitor.shared.utility.BytesToHexKt;
import ru.ralvitor.shared.utility.Optional;

/**
 * An answer to reset as ISO/IEC 7816-3 lays it out: TS, T0, the interface bytes TA(i), TB(i),
 * TC(i), TD(i) for i = 1, 2, ..., the historical bytes and TCK. Interface bytes are numbered from 1.
 */
public class Atr {
    private static final byte DEFAULT_IFSC = 0x20;

    private final byte[] mRawAtr;
    /**
     * Entry i - 1 holds TA(i), TB(i), TC(i) and TD(i); a missing byte is null.
     */
    private final List<Byte[]> mInterfaceBytes;

    private Atr(byte[] rawAtr, List<Byte[]> interfaceBytes) {
        mRawAtr = rawAtr;
        mInterfaceBytes = interfaceBytes;
    }

    /**
     * Parses the bytes from the buffer's position to its limit; the buffer is left as it was.
     *
     * @throws IllegalArgumentException if the bytes end before the ATR does
     */
    public static Atr parse(ByteBuffer buffer) {
        final byte[] raw = new byte[buffer.remaining()];
        buffer.duplicate().get(raw);
        if (raw.length < 2) {
            throw new IllegalArgumentException("ATR is too short: " + raw.length);
        }

        final List<Byte[]> interfaceBytes = new ArrayList<>();
        int offset = 2;
        // The high nibble of T0 and of each TD(i) tells which of TA..TD follow.
        int indicator = (raw[1] >> 4) & 0x0F;
        boolean hasTck = false;
        while (indicator != 0) {
            final Byte[] group = new Byte[4];
            for (int bit = 0; bit < 4; ++bit) {
                if ((indicator & (1 << bit)) != 0) {
                    if (offset >= raw.length) {
                        throw new IllegalArgumentException("ATR ends within its interface bytes");
                    }
                    group[bit] = raw[offset++];
                }
            }
            interfaceBytes.add(group);
            if (group[3] == null) {
                break;
            }
            // TCK follows when any protocol other than T=0 is indicated.
            hasTck |= (group[3] & 0x0F) != 0;
            indicator = (group[3] >> 4) & 0x0F;
        }

        final int end = offset + (raw[1] & 0x0F) + (hasTck ? 1 : 0);
        if (end > raw.length) {
            throw new IllegalArgumentException("ATR ends within its historical bytes");
        }
        return new Atr(Arrays.copyOf(raw, end), interfaceBytes);
    }

    /**
     * A new read-only view each time, positioned at the first byte.
     */
    public ByteBuffer getRawAtr() {
        return ByteBuffer.wrap(mRawAtr).asReadOnlyBuffer();
    }

    /**
     * The protocol of TD1, or 0 (T=0) when TD1 is absent.
     */
    public byte getFirstOfferedProtocol() {
        final Optional<Byte> td1 = getInterfaceByte(1, 3);
        return td1.isPresent() ? (byte) (td1.get() & 0x0F) : 0;
    }

    public Optional<Byte> getTA(int i) {
        return getInterfaceByte(i, 0);
    }

    public Optional<Byte> getTC(int i) {
        return getInterfaceByte(i, 2);
    }

    /**
     * The card's information field size for T=1: the first TA(i), i > 2, after a TD(i - 1) that
     * names T=1; 32 when there is none.
     */
    public byte getIfsc() {
        for (int i = 3; i <= mInterfaceBytes.size(); ++i) {
            final Byte td = mInterfaceBytes.get(i - 2)[3];
            if (td != null && (td & 0x0F) == 1) {
                final Byte ta = mInterfaceBytes.get(i - 1)[0];
                if (ta != null) {
                    return ta;
                }
            }
        }
        return DEFAULT_IFSC;
    }

    @Override
    public String toString() {
        return "ATR: " + BytesToHexKt.asHex(getRawAtr());
    }

    private Optional<Byte> getInterfaceByte(int i, int index) {
        if (i < 1 || i > mInterfaceBytes.size() || mInterfaceBytes.get(i - 1)[index] == null) {
            return Optional.empty();
        }
        return Optional.of(mInterfaceBytes.get(i - 1)[index]);
    }
}
