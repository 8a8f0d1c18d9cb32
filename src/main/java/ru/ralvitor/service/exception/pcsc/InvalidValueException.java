/*
 * PC/SC exception for an unacceptable value; getErrorCode fulfils the ApiException contract with
 * SCARD_E_INVALID_VALUE.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class InvalidValueException extends PcscException {
    public InvalidValueException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_INVALID_VALUE.getValue();
    }
}
