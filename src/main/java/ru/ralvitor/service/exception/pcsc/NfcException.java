/*
 * NFC failure raised as a PC/SC exception from a message, a cause, or both; it reports the generic
 * internal-error code.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class NfcException extends PcscException {
    public NfcException(String msg) { super(msg); }

    public NfcException(String msg, Throwable tr) {
        super(msg, tr);
    }

    public NfcException(Throwable tr) {
        super(tr);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_F_INTERNAL_ERROR.getValue();
    }
}
