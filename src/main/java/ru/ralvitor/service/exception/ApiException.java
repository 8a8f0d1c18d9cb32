package ru.ralvitor.service.exception;

/**
 * Базовый класс для всех Exception, которые может генерировать сервис
 */
public abstract class ApiException extends Exception {
    public ApiException(String msg) { super(msg); }

    public ApiException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public ApiException(Throwable tr) {
        super(tr);
    }

    /**
     * Each subclass supplies the numeric code reported to callers of the service.
     */
    public abstract int getErrorCode();
}
