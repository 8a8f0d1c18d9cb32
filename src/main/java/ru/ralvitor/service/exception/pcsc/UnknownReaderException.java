/*
 * PC/SC exception for an unrecognised reader; getErrorCode fulfils the ApiException contract with
 * SCARD_E_UNKNOWN_READER.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class UnknownReaderException extends PcscException {
    public UnknownReaderException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_UNKNOWN_READER.getValue();
    }
}
