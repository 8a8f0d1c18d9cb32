/*
 * Checked exception that carries only a message string.
 */
package ru.ralvitor.service.exception;

public class CcidException extends Exception {
    public CcidException(String msg) {
        super(msg);
    }
}
