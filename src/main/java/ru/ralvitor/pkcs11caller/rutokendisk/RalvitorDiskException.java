package ru.ralvitor.pkcs11caller.rutokendisk;

/**
 * Exception indicating errors found during parsing partitions
 */
public class RalvitorDiskException extends Exception {
    RalvitorDiskException(String s) {
        super(s);
    }
}
