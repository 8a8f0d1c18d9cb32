/*
 * Holds one battery report and copies it through a Parcel in a size-prefixed layout. writeToParcel
 * puts a byte-length header before tokenSerial, batteryLevel and chargeInfo. readFromParcel uses
 * that length to stop early on a shorter payload and to skip past any longer one, so both sides
 * must keep this field order.
 */
package ru.ralvitor.bleapi;

import android.os.Parcel;
import android.os.Parcelable;

public class BleBatteryDataParcelable implements Parcelable {
    public String tokenSerial;
    public int batteryLevel;
    public int chargeInfo;

    public static final Parcelable.Creator<BleBatteryDataParcelable> CREATOR = new Creator<BleBatteryDataParcelable>() {
        @Override
        public BleBatteryDataParcelable createFromParcel(Parcel source) {
            BleBatteryDataParcelable result = new BleBatteryDataParcelable();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public BleBatteryDataParcelable[] newArray(int size) {
            return new BleBatteryDataParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        final int start = dest.dataPosition();
        dest.writeInt(0); // placeholder for the data size, filled in below
        dest.writeString(this.tokenSerial);
        dest.writeInt(this.batteryLevel);
        dest.writeInt(this.chargeInfo);
        final int end = dest.dataPosition();
        dest.setDataPosition(start);
        // Backfills the header with end - start, a count that includes the four header bytes
        // themselves, then moves back to end.
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    public final void readFromParcel(Parcel src) {
        final int start = src.dataPosition();
        final int size = src.readInt();
        // A negative size returns at once, leaving every field at its default.
        if (size < 0) {
            return;
        }
        try {
            {
                this.tokenSerial = src.readString();
                // Example: if the payload holds only tokenSerial, the check is true here, so
                // batteryLevel and chargeInfo stay 0.
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
            {
                this.batteryLevel = src.readInt();
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
            {
                this.chargeInfo = src.readInt();
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
        } finally {
            // Runs on every exit and moves to start + size, so trailing fields from a longer
            // payload are skipped and the next read begins after this object.
            src.setDataPosition(start + size);
        }
    }
}
