package ru.ralvitor.service.usb.ccid;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * Holds its own copy of one CCID class descriptor. Multi-byte fields are read little-endian at
 * fixed offsets from its start.
 */
class CcidDescriptorInfo {
    static final byte CCID_DESCRIPTOR_TYPE = (byte) 0x21;
    static final byte CCID_DESCRIPTOR_SIZE = 0x36;

    /**
     * Some features that can be set in bmFeatures field of the class CcidDescriptorInfo and checked with {@link #hasFeature(Feature)}
     */
    enum Feature {
        NO_SPECIAL_CHARACTERISTICS(0x00000000),
        AUTOMATIC_PARAMETER_CONFIGURATION_BASED_ON_ATR(0x00000002),
        AUTOMATIC_ICC_ACTIVATION_ON_INSERT(0x00000004),
        AUTOMATIC_ICC_VOLTAGE_SELECTION(0x00000008),
        AUTOMATIC_ICC_CLOCK_FREQUENCY_CHANGE(0x00000010),
        AUTOMATIC_BAUD_RATE_CHANGE(0x00000020),
        AUTOMATIC_PARAMETERS_NEGOTIATION(0x00000040),
        AUTOMATIC_PPS(0x00000080),
        CLOCK_STOP_MODE(0x00000100),
        NAD_OTHER_THEN_ZERO(0x00000200),
        AUTOMATIC_IFSD_EXCHANGE(0x00000400),
        USB_WAKE_UP_SIGNALING(0x00100000);

        private final int mValue;

        private Feature(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Level of exchange supported by the CCID, taken from bits 16-19 of bmFeatures field of CCID descriptor.
     */
    enum ExchangeLevel {
        TPDU,
        SHORT_APDU,
        SHORT_AND_EXTENDED_APDU,
        CHARACTER
    }

    private final byte[] mRawCcidDescriptor;

    private CcidDescriptorInfo(@NonNull byte[] rawCcidDescriptor) {
        mRawCcidDescriptor = Objects.requireNonNull(rawCcidDescriptor);
    }

    @NonNull
    static CcidDescriptorInfo parse(@NonNull byte[] extraDescriptor) {
        // Walks length-prefixed descriptor blocks. The bound stops one byte early so that reading
        // the type at offset + 1 stays inside the array.
        for (int offset = 0; offset < extraDescriptor.length - 1; ) {
            byte len = extraDescriptor[offset];
            byte type = extraDescriptor[offset + 1];
            // Only a block whose length byte is exactly 0x36 and whose type is 0x21 is taken. Its
            // copy then always spans 54 bytes.
            if (len == CCID_DESCRIPTOR_SIZE && type == CCID_DESCRIPTOR_TYPE) {
                return new CcidDescriptorInfo(Arrays.copyOfRange(extraDescriptor, offset, len + offset));
            }
            offset += len;
        }
        // Also reached for an empty or one-byte array, since the loop body never runs.
        throw new IllegalArgumentException("No correct CCID descriptor was found");
    }

    @NonNull
    byte[] getRawCcidDescriptor() {
        // Returns a copy, so callers cannot alter the stored descriptor.
        return Arrays.copyOf(mRawCcidDescriptor, mRawCcidDescriptor.length);
    }

    /**
     * @return true if T=0 is supported
     */
    boolean isSupportedT0() {
        return (getInt(0x6) & 0x00000001) != 0;
    }

    /**
     * @return true if T=1 is supported
     */
    boolean isSupportedT1() {
        return (getInt(0x6) & 0x00000002) != 0;
    }

    int getDefaultClock() {
        return getInt(0xA);
    }

    int getMaxClock() {
        return getInt(0xE);
    }

    int getNumClockSupported() {
        return mRawCcidDescriptor[0x12];
    }

    int getDataRate() {
        return getInt(0x13);
    }

    int getMaxDataRate() {
        return getInt(0x17);
    }

    int getNumDataRatesSupported() {
        return mRawCcidDescriptor[0x1B];
    }

    int getMaxIfsd() {
        return getInt(0x1C);
    }

    /**
     * Checks if a certain feature {@code feature} is activated in bmFeatures field of CCID descriptor
     *
     * @param feature a feature to check. It is a certain bit in bmFeatures field of CCID descriptor
     * @return true if {@code feature} is activated in bmFeatures field of CCID descriptor
     */
    boolean hasFeature(@NonNull Feature feature) {
        return (getInt(0x28) & feature.getValue()) != 0;
    }

    @NonNull
    ExchangeLevel getExchangeLevel() {
        // Only bits 16-19 count. For example, 0x000404BA & 0x000F0000 gives 0x00040000, which maps
        // to SHORT_AND_EXTENDED_APDU. Zero or any mix of these bits falls through to CHARACTER.
        switch (getInt(0x28) & 0x000F0000) {
            case 0x00010000:
                return ExchangeLevel.TPDU;
            case 0x00020000:
                return ExchangeLevel.SHORT_APDU;
            case 0x00040000:
                return ExchangeLevel.SHORT_AND_EXTENDED_APDU;
            default:
                return ExchangeLevel.CHARACTER;
        }
    }

    int getMaxCcidMessageLength() {
        return getInt(0x2C);
    }

    @Override
    @NonNull
    public String toString() {
        // Lists only the set features. NO_SPECIAL_CHARACTERISTICS has value 0, so hasFeature never
        // reports it.
        StringJoiner joiner = new StringJoiner(", ", "[", "]");
        for (Feature feature : Feature.values()) {
            if (hasFeature(feature)) {
                joiner.add(feature.toString());
            }
        }
        return super.toString() +
                ", isSupportedT0: " + isSupportedT0() +
                ", isSupportedT1: " + isSupportedT1() +
                ", exchangeLevel: " + getExchangeLevel() +
                ", supported features: " + joiner;
    }

    /**
     * Reads four bytes at offset, low byte first. For example, 01 00 00 00 gives 1. The highest
     * offset used, 0x2C, ends at byte 48, which is within the 54-byte copy.
     */
    private int getInt(int offset) {
        return ByteBuffer.wrap(mRawCcidDescriptor, offset, 4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .getInt();
    }
}
