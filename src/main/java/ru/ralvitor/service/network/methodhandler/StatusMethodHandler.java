/*
 * Answers a status call. It looks up the card handle by id in the caller's context and returns
 * that handle's reader name, state, protocol and raw ATR bytes.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.reader.atr.Atr;

class StatusMethodHandler extends PcscMethodHandler<PcscCall.StatusCall, PcscResult.StatusResult> {
    StatusMethodHandler(@NonNull ByteString data, @NonNull Api context) throws InvalidProtocolBufferException {
        super(PcscCall.StatusCall.parseFrom(data), context);
    }

    @Override
    public PcscResult.StatusResult doProcess() throws PcscException {
        logv(() -> String.format("_processStatus handle: %x", mRequest.getCard()));

        // An unknown id surfaces as the exception getScardHandle declares, before any part of the
        // response is built.
        Handle handle = getScardHandle(mRequest.getCard());
        PcscResult.StatusResult.Builder responseBuilder = PcscResult.StatusResult.newBuilder();

        // The reader name goes into a repeated field, which gets exactly one entry here.
        responseBuilder.addReaderName(handle.getName());
        responseBuilder.setState(handle.getStatus());
        responseBuilder.setProtocol(handle.getProtocol());
        // copyFrom copies the raw ATR bytes into a new immutable ByteString for the response.
        responseBuilder.setAtr(ByteString.copyFrom(handle.getAtr().getRawAtr()));

        // The name and ATR are captured into locals for the log lambda. State and protocol are
        // read from the handle again when the message is built, and the ATR is printed through its
        // toString.
        String readerName = handle.getName();
        Atr atr = handle.getAtr();
        logv(() -> "_processStatus name: " + readerName +
                      String.format(", state: %x, activeProtocol: %x, ", handle.getStatus(), handle.getProtocol()) +
                      atr);
        return responseBuilder.build();
    }

    @Override
    public PcscResult.StatusResult buildFailedResult(int errorCode) {
        return PcscResult.StatusResult.newBuilder().setResult(errorCode).build();
    }
}
