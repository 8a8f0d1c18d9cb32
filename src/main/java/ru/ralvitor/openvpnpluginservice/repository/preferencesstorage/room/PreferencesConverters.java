/*
 * Converts the fields of PreferencesEntity that are not plain types into SQLite column values and
 * back. Each pair of methods is the inverse of the other. Checked exceptions are wrapped in
 * IllegalStateException, so every failure reaches the caller unchecked.
 */
package ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.room;

import androidx.room.TypeConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData;
import ru.ralvitor.openvpnpluginservice.utility.CertificateConverter;

/**
 * Column conversions of PreferencesEntity: TokenData to a BLOB (serial number, then label) and
 * certificates to PEM text.
 */
public class PreferencesConverters {
    @TypeConverter
    public static byte[] fromTokenData(TokenData tokenData) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Each writeUTF writes a two-byte length followed by modified UTF-8 bytes, e.g. serial
            // "AB" becomes length 2 and then two bytes. A string over 65535 encoded bytes throws
            // UTFDataFormatException, which is reported as IllegalStateException.
            out.writeUTF(tokenData.getSerialNumber());
            out.writeUTF(tokenData.getLabel());
            // Makes sure every byte has reached the ByteArrayOutputStream before it is copied out.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @TypeConverter
    public static TokenData toTokenData(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            // Reads the strings back in the order they were written; a truncated blob throws
            // EOFException, which becomes IllegalStateException.
            return new TokenData(in.readUTF(), in.readUTF());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @TypeConverter
    public static String fromX509Certificate(X509Certificate certificate) {
        try {
            return CertificateConverter.X509CertificateToPEMString(certificate);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }

    @TypeConverter
    public static X509Certificate toX509Certificate(String pem) {
        try {
            return CertificateConverter.PEMStringToX509Certificate(pem);
        } catch (CertificateException e) {
            throw new IllegalStateException(e);
        }
    }
}
