package ru.ralvitor.sd;

/** Internal class indicating errors encountered when SD reader was initialized. */
public class SdReaderException extends Exception {
    SdReaderException(String mes) {
        super(mes);
    }
}
