/*
 * Checked Bluetooth exception for a broken stream, built from a message, a cause, or both.
 */
package ru.ralvitor.service.bluetooth.classic.device.exception;

public class BrokenStreamBtException extends BtException {
    public BrokenStreamBtException(String msg) { super(msg); }

    public BrokenStreamBtException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public BrokenStreamBtException(Throwable tr) {
        super(tr);
    }
}
