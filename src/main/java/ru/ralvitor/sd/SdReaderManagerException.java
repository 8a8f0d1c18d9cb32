package ru.ralvitor.sd;

/** Internal class indicating errors encountered when SD card is inserted or removed. */
public class SdReaderManagerException extends Exception {
    SdReaderManagerException(String mes) {
        super(mes);
    }
}
