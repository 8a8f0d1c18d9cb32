/*
 * Base for the PC/SC handlers. It binds the API type to PcscApi so that getContext can reach the
 * caller's smart-card context through mApi. It also fixes the default error code for all of them.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.MessageLite;

import ru.ralvitor.service.exception.pcsc.InvalidHandleException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.PcscApi;
import ru.ralvitor.service.network.api.ScardContext;
import ru.ralvitor.service.pcsc.PcscErrorCodes;

abstract class PcscMethodHandler<C extends MessageLite, R extends MessageLite> extends
        AbstractMethodHandler<C, R, PcscApi> {
    PcscMethodHandler(@NonNull C pcscRequest, @NonNull Api api) {
        super(pcscRequest, api);
    }

    @NonNull
    ScardContext getContext() {
        return mApi.getContext();
    }


    /**
     * Handles are resolved by numeric id within the caller's own context, and the lookup may throw
     * InvalidHandleException.
     */
    @NonNull
    Handle getScardHandle(int scardHandleId) throws InvalidHandleException {
        return getContext().getScardHandle(scardHandleId);
    }

    @Override
    public final int getDefaultErrorCode() {
        return PcscErrorCodes.SCARD_F_INTERNAL_ERROR.getValue();
    }
}
