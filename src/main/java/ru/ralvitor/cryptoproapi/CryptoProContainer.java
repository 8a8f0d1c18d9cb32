package ru.ralvitor.cryptoproapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A CryptoPro container on a token, as CryptoProApi passes it: its type (a CryptoProContainerType
 * ordinal), alias, DER certificate (null if it has none), key algorithm and RSA modulus size.
 */
public class CryptoProContainer implements Parcelable {
    public int type;
    public String alias;
    public byte[] certificate;
    public String algorithm;
    public long rsaModulusBits;

    public CryptoProContainer() {
    }

    protected CryptoProContainer(Parcel in) {
        type = in.readInt();
        alias = in.readString();
        certificate = in.createByteArray();
        algorithm = in.readString();
        rsaModulusBits = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(alias);
        dest.writeByteArray(certificate);
        dest.writeString(algorithm);
        dest.writeLong(rsaModulusBits);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CryptoProContainer> CREATOR = new Creator<CryptoProContainer>() {
        @Override
        public CryptoProContainer createFromParcel(Parcel in) {
            return new CryptoProContainer(in);
        }

        @Override
        public CryptoProContainer[] newArray(int size) {
            return new CryptoProContainer[size];
        }
    };
}
