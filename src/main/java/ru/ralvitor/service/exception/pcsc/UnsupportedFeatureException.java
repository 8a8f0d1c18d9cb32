/*
 * PC/SC exception for an unsupported feature; getErrorCode fulfils the ApiException contract with
 * SCARD_E_UNSUPPORTED_FEATURE.
 */
package ru.ralvitor.service.exception.pcsc;

import ru.ralvitor.service.pcsc.PcscErrorCodes;

public class UnsupportedFeatureException extends PcscException {
    public UnsupportedFeatureException(String msg) {
        super(msg);
    }

    @Override
    public int getErrorCode() {
        return PcscErrorCodes.SCARD_E_UNSUPPORTED_FEATURE.getValue();
    }
}
