/*
 * PC/SC exception for a failed transaction; getErrorCode fulfils the ApiException contract with
 * the SCARD_E_NOT_TRANSACTED value.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class NotTransactedException extends PcscException {
    public NotTransactedException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_NOT_TRANSACTED.getValue();
    }
}
