/*
 * Starts a transaction on one card. The card id in the request is resolved through the context to
 * its Handle, and beginTransaction is called on it. PcscApi runs this on that card's executor, and
 * any exception is turned into a result code by process.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.network.api.Api;

class BeginTransactionMethodHandler
        extends PcscMethodHandler<PcscCall.BeginTransactionCall, PcscResult.BeginTransactionResult> {
    BeginTransactionMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.BeginTransactionCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.BeginTransactionResult doProcess() throws PcscException {
        logv(() -> String.format("_processBeginTransaction handle: %x", mRequest.getCard()));
        // An unknown card id makes the lookup throw before any transaction is attempted.
        getScardHandle(mRequest.getCard()).beginTransaction();
        // The result field is left unset on success; only buildFailedResult sets it.
        return PcscResult.BeginTransactionResult.newBuilder().build();
    }

    @Override
    public PcscResult.BeginTransactionResult buildFailedResult(int errorCode) {
        return PcscResult.BeginTransactionResult.newBuilder()
                .setResult(errorCode)
                .build();
    }
}
