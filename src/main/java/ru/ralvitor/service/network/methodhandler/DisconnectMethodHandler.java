/*
 * Closes one card handle with the requested disposition. The handle is removed from the context
 * whether or not its close succeeds. By the time this runs, PcscApi has already removed the card's
 * executor, and it runs this on that executor.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.InvalidValueException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;

class DisconnectMethodHandler
        extends PcscMethodHandler<PcscCall.DisconnectCall, PcscResult.DisconnectResult> {
    DisconnectMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.DisconnectCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.DisconnectResult doProcess() throws PcscException {
        logv(() -> String.format("_processDisconnect handle: %x, disposition: %x",
                mRequest.getCard(), mRequest.getDisposition()));
        // An unknown card id throws InvalidHandleException here. A second disconnect of the same
        // id fails the same way.
        getContext().closeScardHandle(mRequest.getCard(),
                Handle.Disposition.Type.fromValue(mRequest.getDisposition()));
        return PcscResult.DisconnectResult.newBuilder().build();
    }

    @Override
    protected void checkRequest() throws InvalidValueException {
        // Only dispositions 0 through 3 are accepted, so fromValue in doProcess sees only those
        // values. For example, 4 raises InvalidValueException, which becomes a failure result.
        int disposition = mRequest.getDisposition();

        if (disposition != 0 &&
                disposition != 1 &&
                disposition != 2 &&
                disposition != 3)
            throw new InvalidValueException("Invalid disposition: " + disposition);
    }

    @Override
    public PcscResult.DisconnectResult buildFailedResult(int errorCode) {
        return PcscResult.DisconnectResult.newBuilder()
                .setResult(errorCode)
                .build();
    }
}
