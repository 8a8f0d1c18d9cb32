/*
 * Carries a device's address, name and token serial through a Parcel. The layout is a byte-length
 * header followed by the three strings in a fixed order. The reader stops once the header's length
 * is consumed and then jumps to its end, so payloads with fewer or more fields still leave the
 * parcel positioned correctly.
 */
package ru.ralvitor.bleapi;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDeviceData implements Parcelable {
    public String address;
    public String name;
    public String tokenSerial;

    public static final Parcelable.Creator<BleDeviceData> CREATOR = new Creator<BleDeviceData>() {
        @Override
        public BleDeviceData createFromParcel(Parcel source) {
            BleDeviceData result = new BleDeviceData();
            result.readFromParcel(source);
            return result;
        }

        @Override
        public BleDeviceData[] newArray(int size) {
            return new BleDeviceData[size];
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
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeString(this.tokenSerial);
        final int end = dest.dataPosition();
        dest.setDataPosition(start);
        // Replaces the placeholder with the byte count from start to end, header included, then
        // moves back to end for any later writes.
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    public final void readFromParcel(Parcel src) {
        final int start = src.dataPosition();
        final int size = src.readInt();
        // A negative size returns at once, leaving all three strings null.
        if (size < 0) {
            return;
        }
        try {
            {
                this.address = src.readString();
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
            {
                this.name = src.readString();
                // Example: if the header covers only address and name, this check ends the read
                // and tokenSerial stays null.
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
            {
                this.tokenSerial = src.readString();
                if (src.dataPosition() - start >= size) {
                    return;
                }
            }
        } finally {
            // Moves to start + size on every exit, so extra data from a longer payload is passed
            // over.
            src.setDataPosition(start + size);
        }
    }
}
