/*
 * PC/SC exception for an unforeseen condition, reported through the SCARD_E_UNEXPECTED code value.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class UnexpectedException extends PcscException {
    public UnexpectedException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_UNEXPECTED.getValue();
    }
}
