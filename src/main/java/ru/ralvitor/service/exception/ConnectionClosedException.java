/*
 * Subclass of IOException, so existing IOException handlers also catch it.
 */
package ru.ralvitor.service.exception;

import java.io.IOException;

public class ConnectionClosedException extends IOException {

    public ConnectionClosedException(String msg) {
        super(msg);
    }
}
