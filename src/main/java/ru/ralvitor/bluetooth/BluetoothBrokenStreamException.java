/*
 * Signals a failed, ended or unreopenable Bluetooth reader stream.
 */
package ru.ralvitor.bluetooth;

public class BluetoothBrokenStreamException extends BtReaderException {
    public BluetoothBrokenStreamException() {
        super("Bluetooth stream broken error");
    }
}
