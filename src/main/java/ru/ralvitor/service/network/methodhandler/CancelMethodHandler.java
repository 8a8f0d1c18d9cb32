/*
 * Cancels through the reader manager for this Api's context. The request carries no card, so
 * PcscApi runs it through processAsync rather than on a card executor.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.network.api.Api;

class CancelMethodHandler extends PcscMethodHandler<PcscCall.CancelCall, PcscResult.CancelResult> {
    CancelMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.CancelCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.CancelResult doProcess() {
        // The context's numeric id is passed, not the context object.
        getParameters().getAllReadersManager().cancel(mApi.getContext().getId());
        return PcscResult.CancelResult.newBuilder().build();
    }

    @Override
    public PcscResult.CancelResult buildFailedResult(int errorCode) {
        return PcscResult.CancelResult.newBuilder().setResult(errorCode).build();
    }
}
