/*
 * PC/SC exception for an unavailable reader; getErrorCode fulfils the ApiException contract with
 * SCARD_E_READER_UNAVAILABLE.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class ReaderUnavailableException extends PcscException {
    public ReaderUnavailableException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_READER_UNAVAILABLE.getValue();
    }
}
