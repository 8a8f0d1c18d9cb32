package ru.ralvitor.pkcs11caller.exception;

/**
 * Exception indicating that required key not found
 */
public class KeyNotFoundException extends Pkcs11CallerException {
    public KeyNotFoundException() {
        super("Key not found");
    }
}
