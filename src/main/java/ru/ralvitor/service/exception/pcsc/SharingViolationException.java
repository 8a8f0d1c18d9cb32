/*
 * PC/SC exception for a sharing conflict; getErrorCode fulfils the ApiException contract with
 * SCARD_E_SHARING_VIOLATION.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class SharingViolationException extends PcscException {
    public SharingViolationException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_SHARING_VIOLATION.getValue();
    }
}
