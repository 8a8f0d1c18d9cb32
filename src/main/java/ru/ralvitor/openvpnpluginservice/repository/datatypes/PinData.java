/*
 * Wraps a PIN together with how it is kept. The factories are the only way to build one, so a null
 * PIN occurs only with ABSENT, and two values are equal when both their type and their PIN value
 * match.
 */
package ru.ralvitor.openvpnpluginservice.repository.datatypes;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A PIN and how long it is kept: for the process (SESSION), in storage (PERMANENT), or not at all
 * (ABSENT, no PIN).
 */
public final class PinData {
    public enum Type {
        ABSENT, PERMANENT, SESSION
    }

    /**
     * Every absent() call returns this one instance, but callers should still compare with equals,
     * which matches any ABSENT value.
     */
    private static final PinData ABSENT_PIN = new PinData(Type.ABSENT, null);

    @NonNull
    private final Type mType;
    @Nullable
    private final String mPin;

    private PinData(@NonNull Type type, @Nullable String pin) {
        mType = type;
        mPin = pin;
    }

    @NonNull
    public static PinData permanent(@NonNull String pin) {
        // A null PIN throws NullPointerException here, so no PERMANENT value can exist without a
        // PIN; session() applies the same check.
        return new PinData(Type.PERMANENT, Objects.requireNonNull(pin));
    }

    @NonNull
    public static PinData session(@NonNull String pin) {
        return new PinData(Type.SESSION, Objects.requireNonNull(pin));
    }

    @NonNull
    public static PinData absent() {
        return ABSENT_PIN;
    }

    @NonNull
    public Type getType() {
        return mType;
    }

    /**
     * Null for ABSENT.
     */
    @Nullable
    public String getPin() {
        return mPin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PinData)) return false;
        PinData other = (PinData) o;
        // Both parts must match, e.g. SESSION "1234" is not equal to PERMANENT "1234".
        return mType == other.mType && Objects.equals(mPin, other.mPin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mPin);
    }
}
