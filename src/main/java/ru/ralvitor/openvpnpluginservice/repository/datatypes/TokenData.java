/*
 * Value type for a token that is passed between components as a Parcelable and stored through
 * PreferencesConverters. Both fields are non-null, and equals and hashCode use both the serial
 * number and the label.
 */
package ru.ralvitor.openvpnpluginservice.repository.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Identifies a token by its serial number; the label is kept for display.
 */
public final class TokenData implements Parcelable {
    @NonNull
    private final String mSerialNumber;
    @NonNull
    private final String mLabel;

    /**
     * Null arguments throw NullPointerException; this also covers the Parcel path, where
     * readString can return null.
     */
    public TokenData(@NonNull String serialNumber, @NonNull String label) {
        mSerialNumber = Objects.requireNonNull(serialNumber);
        mLabel = Objects.requireNonNull(label);
    }

    @NonNull
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @NonNull
    public String getLabel() {
        return mLabel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TokenData)) return false;
        TokenData other = (TokenData) o;
        return mSerialNumber.equals(other.mSerialNumber) && mLabel.equals(other.mLabel);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSerialNumber, mLabel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The serial number is written first, then the label; createFromParcel reads them in the
        // same order, so the two methods must change together.
        dest.writeString(mSerialNumber);
        dest.writeString(mLabel);
    }

    public static final Creator<TokenData> CREATOR = new Creator<TokenData>() {
        @Override
        public TokenData createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString call gets the serial
            // number back as it was written.
            return new TokenData(in.readString(), in.readString());
        }

        @Override
        public TokenData[] newArray(int size) {
            return new TokenData[size];
        }
    };
}
