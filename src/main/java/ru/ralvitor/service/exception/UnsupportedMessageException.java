/*
 * Plain checked exception carrying only a message, outside the ApiException hierarchy.
 */
package ru.ralvitor.service.exception;

public class UnsupportedMessageException extends Exception {
    public UnsupportedMessageException(String msg) {
        super(msg);
    }
}
