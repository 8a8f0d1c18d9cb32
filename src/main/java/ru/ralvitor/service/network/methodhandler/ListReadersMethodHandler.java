/*
 * Answers a list-readers call with the names the all-readers manager reports. No field of the
 * request is read, and this handler defines no checkRequest override.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.network.api.Api;

class ListReadersMethodHandler extends PcscMethodHandler<PcscCall.ListReadersCall, PcscResult.ListReadersResult> {
    ListReadersMethodHandler(@NonNull ByteString data, @NonNull Api api) throws InvalidProtocolBufferException {
        super(PcscCall.ListReadersCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.ListReadersResult doProcess() {
        PcscResult.ListReadersResult.Builder builder = PcscResult.ListReadersResult.newBuilder();
        List<String> readers = getParameters().getAllReadersManager().getReadersNames();
        builder.addAllReadersNames(readers);
        // The same list that was added to the builder is logged through toString, so the log shows
        // exactly what the response carries.
        logv(() -> "_processListReaders readers: " + readers.toString());
        return builder.build();
    }

    @Override
    public PcscResult.ListReadersResult buildFailedResult(int errorCode) {
        // The failed result carries only the error code and no reader names.
        return PcscResult.ListReadersResult.newBuilder().setResult(errorCode).build();
    }
}
