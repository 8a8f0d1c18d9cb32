/*
 * Abstract base for checked exceptions whose subclasses each supply a fixed message.
 */
package ru.ralvitor.pkcs11caller.exception;

public abstract class Pkcs11CallerException extends Exception {
    public Pkcs11CallerException(String str) {
        super(str);
    }
}
