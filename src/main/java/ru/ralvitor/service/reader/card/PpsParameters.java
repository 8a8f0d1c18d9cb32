package ru.ralvitor.service.reader.card;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the F/D index byte for a PPS request from TA1, lowering Di until the baud rate fits the
 * reader's maximum.
 */
public class PpsParameters
{
    public static final byte DEFAULT_TA_1 = 0x11;

    // Clock rate conversion integers Fi, indexed by the high nibble of TA1; null entries are reserved.
    private static final List<Integer> F_TABLE = Arrays.asList(372, 372, 558, 744, 1116, 1488, 1860, null, null, 512,
                                                               768, 1024, 1563, 2048);
    // Baud rate adjustment integers Di, indexed by the low nibble of TA1; null entries are reserved.
    private static final List<Integer> D_TABLE = Arrays.asList(null, 1, 2, 4, 8, 16, 32, 64, 12, 20);

    private final byte mFIndex;
    private final byte mDIndex;

    public PpsParameters(final byte TA1, final int maxBaudRate, final int clockRateMhz)
    {
        // Masked before shifting, so the index is always 0..15 and never negative.
        mFIndex = (byte)((TA1 & 0xF0) >> 4);
        checkFIndex(mFIndex);

        int dIndex = TA1 & 0x0f;
        checkDIndex((byte)dIndex);

        final int clockRateKhz = clockRateMhz * 1000;
        // Safe to unbox: checkFIndex has already rejected the null entries 7 and 8 and the indices
        // 14 and 15.
        final int f = F_TABLE.get(mFIndex);

        // Lower Di until the resulting baud rate does not exceed the maximum
        for (int baudRate = clockRateKhz * D_TABLE.get(dIndex) / f; baudRate > maxBaudRate && dIndex > 0;
             baudRate = clockRateKhz * D_TABLE.get(dIndex) / f)
        {
            // For example, TA1 0x13 at 4 MHz gives 4000 * 4 / 372 = 43. If that exceeds the
            // maximum, Di index 2 gives 4000 * 2 / 372 = 21.
            dIndex--;
            // Index 0 is reserved, so if Di index 1 is still too fast this throws instead of
            // returning.
            checkDIndex((byte)dIndex);
        }

        mDIndex = (byte)dIndex;
    }

    private static void checkFIndex(final byte FIndex)
    {
        if (FIndex < 0 || FIndex >= F_TABLE.size() || FIndex == 7 || FIndex == 8)
        {
            throw new IllegalStateException("Invalid Fi index");
        }
    }

    private static void checkDIndex(final byte DIndex)
    {
        if (DIndex <= 0 || DIndex >= D_TABLE.size())
        {
            throw new IllegalStateException("Invalid Di index");
        }
    }

    public byte getFD()
    {
        // Packs the indices back into one byte, e.g. F index 1 and D index 3 give 0x13.
        return (byte)(mFIndex << 4 | mDIndex);
    }
}
