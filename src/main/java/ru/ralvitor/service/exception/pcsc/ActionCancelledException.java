/*
 * PC/SC exception for a cancelled action; getErrorCode reports the SCARD_E_CANCELLED value.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class ActionCancelledException extends PcscException {
    public ActionCancelledException(String msg) { super(msg); }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_CANCELLED.getValue();
    }
}
