/*
 * Answers an attribute query with the card's raw ATR bytes. checkRequest rejects every attribute
 * id but one with UnsupportedFeatureException, which process turns into a failure result. The card
 * id is resolved through the context, and the ATR is read from that Handle.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.exception.pcsc.UnsupportedFeatureException;
import ru.ralvitor.service.handle.Handle;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.reader.atr.Atr;

class GetAttribMethodHandler
        extends PcscMethodHandler<PcscCall.GetAttribCall, PcscResult.GetAttribResult> {
    GetAttribMethodHandler(ByteString body, Api api)
            throws InvalidProtocolBufferException {
        super(PcscCall.GetAttribCall.parseFrom(body), api);
    }

    @Override
    public PcscResult.GetAttribResult doProcess() throws PcscException {
        logv(() -> String.format("_processGetAttrib handle: %x", mRequest.getCard()));
        // An unknown card id throws here, before the ATR is read.
        Handle scardHandle = getScardHandle(mRequest.getCard());

        PcscResult.GetAttribResult.Builder builder = PcscResult.GetAttribResult.newBuilder();
        // ByteString.copyFrom copies the bytes, so later changes to the raw array do not alter the
        // reply.
        builder.setAttribute(ByteString.copyFrom(scardHandle.getAtr().getRawAtr()));

        // The ATR is fetched a second time only for the log message.
        Atr atr = scardHandle.getAtr();
        logv(() -> "_processGetAttrib " + atr);
        return builder.build();
    }

    @Override
    protected void checkRequest() throws UnsupportedFeatureException {
        // Only the ATR string attribute (0x90303) is supported
        if (mRequest.getAttributeId() != 590595) {
            throw new UnsupportedFeatureException("Unsupported request attribute, ID: " +
                    mRequest.getAttributeId());
        }
    }

    @Override
    public PcscResult.GetAttribResult buildFailedResult(int errorCode) {
        // Only the error code is set, and no attribute bytes are included.
        return PcscResult.GetAttribResult.newBuilder()
                .setResult(errorCode)
                .build();
    }
}
