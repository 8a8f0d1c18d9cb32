/*
 * PC/SC exception for a removed card, reported through the SCARD_W_REMOVED_CARD warning code.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class RemovedCardException extends PcscException {
    public RemovedCardException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_W_REMOVED_CARD.getValue();
    }
}
