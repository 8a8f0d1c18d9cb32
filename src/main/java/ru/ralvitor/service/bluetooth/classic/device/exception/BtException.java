/*
 * Base checked Bluetooth exception; its package-private constructors let only classes in this
 * package subclass it.
 */
package ru.ralvitor.service.bluetooth.classic.device.exception;

public class BtException extends Exception {

    BtException(String msg) {
        super(msg);
    }

    BtException(String msg, Throwable tr) {
        super(msg, tr);
    }

    BtException(Throwable tr) {
        super(tr);
    }
}
