/*
 * PC/SC exception for a protocol mismatch; getErrorCode fulfils the ApiException contract with
 * SCARD_E_PROTO_MISMATCH.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class ProtoMismatchException extends PcscException {
    public ProtoMismatchException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_PROTO_MISMATCH.getValue();
    }
}
