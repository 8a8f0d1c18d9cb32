/*
 * Ends the transaction on one card, applying the requested disposition to the card. The card id is
 * resolved through the context to its Handle. The disposition is checked before doProcess runs,
 * and exceptions become result codes through process.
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

class EndTransactionMethodHandler
        extends PcscMethodHandler<PcscCall.EndTransactionCall, PcscResult.EndTransactionResult> {
    EndTransactionMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.EndTransactionCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.EndTransactionResult doProcess() throws PcscException {
        logv(() -> String.format("_processEndTransaction handle: %x", mRequest.getCard()));
        // An unknown card id makes the lookup throw before endTransaction is called.
        getScardHandle(mRequest.getCard())
                .endTransaction(Handle.Disposition.Type.fromValue(mRequest.getDisposition()));
        return PcscResult.EndTransactionResult.newBuilder().build();
    }

    @Override
    protected void checkRequest() throws InvalidValueException {
        // Values outside 0 through 3 are rejected here, so Disposition.Type.fromValue receives
        // only those four values.
        int disposition = mRequest.getDisposition();

        if (disposition != 0 &&
                disposition != 1 &&
                disposition != 2 &&
                disposition != 3)
            throw new InvalidValueException("Invalid disposition: " + disposition);
    }

    @Override
    public PcscResult.EndTransactionResult buildFailedResult(int errorCode) {
        // Only the error code is set.
        return PcscResult.EndTransactionResult.newBuilder()
                .setResult(errorCode)
                .build();
    }
}
