/*
 * Checked exception carrying a message, constructible only within this package.
 */
package ru.ralvitor.bluetooth;

public class BtReaderException extends Exception {
    BtReaderException(final String message) {
        super(message);
    }
}
