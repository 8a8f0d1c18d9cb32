/*
 * PC/SC exception for a reset card, reported through the SCARD_W_RESET_CARD warning code.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class ResetCardException extends PcscException {
    public ResetCardException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_W_RESET_CARD.getValue();
    }
}
