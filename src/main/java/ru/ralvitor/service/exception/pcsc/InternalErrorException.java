/*
 * PC/SC internal-failure exception built from a message, a cause, or both; its code is
 * SCARD_F_INTERNAL_ERROR.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class InternalErrorException extends PcscException {
    public InternalErrorException(String msg) { super(msg); }

    public InternalErrorException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public InternalErrorException(Throwable tr) {
        super(tr);
    }

    /**
     * NfcException reports this same code value.
     */
    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_F_INTERNAL_ERROR.getValue();
    }
}
