/*
 * PC/SC timeout exception, built from a message or from a wrapped cause; its code is the
 * SCARD_E_TIMEOUT value.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class TimeoutException extends PcscException {
    public TimeoutException(String msg) {
        super(msg);
    }
    public TimeoutException(Throwable tr) {
        super(tr);
    }
    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_TIMEOUT.getValue();
    }
}
