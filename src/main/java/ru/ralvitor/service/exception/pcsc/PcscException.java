package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.exception.ApiException;

/**
 * Класс, который реализует эксепшены, которые покрывают коды ошибок PC/SC.
 * См. {@link ApiException}
 */
public abstract class PcscException extends ApiException {
    /**
     * Constructors are package-private, so concrete PC/SC exceptions must live in this package and
     * implement getErrorCode.
     */
    PcscException(String msg) { super(msg); }

    PcscException(String msg, Throwable tr) {
        super(msg, tr);
    }

    PcscException(Throwable tr) {
        super(tr);
    }
}
