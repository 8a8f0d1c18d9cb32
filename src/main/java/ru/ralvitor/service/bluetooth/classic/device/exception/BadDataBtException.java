/*
 * Checked exception that Message throws when a received frame fails unescaping or consistency
 * checks.
 */
package ru.ralvitor.service.bluetooth.classic.device.exception;

public class BadDataBtException extends BtException {
    public BadDataBtException(String msg) {
        super(msg);
    }
}
