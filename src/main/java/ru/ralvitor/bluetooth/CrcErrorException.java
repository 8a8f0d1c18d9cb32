/*
 * A BtReaderException whose only constructor fixes the message to the text below.
 */
package ru.ralvitor.bluetooth;

public class CrcErrorException extends BtReaderException {
    public CrcErrorException() {
        super("Crc error");
    }
}
