package ru.ralvitor.pkcs11caller.exception;

/**
 * Exception indicating that required cert not found
 */
public class CertNotFoundException extends Pkcs11CallerException {
    public CertNotFoundException() {
        super("Certificate not found");
    }
}
