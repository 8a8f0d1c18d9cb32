/*
 * PC/SC exception for a rejected argument; getErrorCode fulfils the ApiException contract with
 * SCARD_E_INVALID_PARAMETER.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class InvalidParameterException extends PcscException {
    public InvalidParameterException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_INVALID_PARAMETER.getValue();
    }
}
