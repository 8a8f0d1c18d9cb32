/*
 * PC/SC exception for a bad handle; getErrorCode fulfils the ApiException contract with the
 * SCARD_E_INVALID_HANDLE value.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class InvalidHandleException extends PcscException {
    public InvalidHandleException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_INVALID_HANDLE.getValue();
    }
}
