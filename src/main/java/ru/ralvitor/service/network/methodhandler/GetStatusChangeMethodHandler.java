/*
 * Answers a get-status-change call. It pairs each requested reader name with the state the client
 * currently holds, then hands that map, the timeout and the context id to the all-readers manager.
 * It returns one ATR and one state for each requested reader. checkRequest throws when the name
 * and state lists differ in length, which is what the positional pairing in doProcess relies on.
 * The reply follows the order of the request's name list, not the order of any map.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.pcsc.InvalidParameterException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.reader.state.ReaderState;
import ru.ralvitor.shared.utility.BytesToHexKt;
import ru.ralvitor.shared.utility.Logger;

class GetStatusChangeMethodHandler extends PcscMethodHandler<PcscCall.GetStatusChangeCall, PcscResult.GetStatusChangeResult> {
    GetStatusChangeMethodHandler(@NonNull ByteString data, @NonNull Api api) throws InvalidProtocolBufferException {
        super(PcscCall.GetStatusChangeCall.parseFrom(data), api);
    }

    @Override
    public PcscResult.GetStatusChangeResult doProcess() throws PcscException {
        Map<String, Integer> currentStates = new HashMap<>();

        // Names and states are paired by position: names [A, B] with states [0x10, 0x20] give
        // {A=0x10, B=0x20}. A repeated name keeps the last state paired with it, and the loop
        // stops at the end of the shorter list.
        Iterator<String> namesIterator = mRequest.getReaderNamesList().iterator();
        Iterator<Integer> statesIterator = mRequest.getCurrentStatesList().iterator();
        while (namesIterator.hasNext() && statesIterator.hasNext()) {
            currentStates.put(namesIterator.next(), statesIterator.next());
        }
        // The level check skips the whole per-reader loop when verbose logging is off; a lazy
        // message alone would not avoid the iteration.
        if (Logger.shallLog(2)) {
            for (String name: currentStates.keySet()) {
                logv(() -> "_processGetStatusChange reader: " + name +
                                           String.format(", currentState: %x", currentStates.get(name)));
            }
        }

        // Passed empty to getStatusChange and read afterwards by reader name, so each requested
        // reader is looked up in what the manager stored there.
        Map<String, ReaderState> newStates = new HashMap<>();
        PcscResult.GetStatusChangeResult.Builder builder = PcscResult.GetStatusChangeResult.newBuilder();
        getParameters().getAllReadersManager()
                .getStatusChange(currentStates, newStates, mRequest.getTimeout(), getContext().getId());
        // Walking the request's list rather than newStates keeps the atrs and readerStates entries
        // index-aligned with the names the client sent. A name that appears twice in the request
        // gets two entries.
        for (String readerName: mRequest.getReaderNamesList()) {
            ReaderState state = newStates.get(readerName);
            builder.addAtrs(ByteString.copyFrom(state.atr));
            builder.addReaderStates(state.state);
            logv(() -> "_processGetStatusChange reader: " + readerName +
                                       String.format(", state: %x, ATR: ", state.state) + BytesToHexKt.asHex(state.atr));
        }
        return builder.build();
    }

    @Override
    protected void checkRequest() throws InvalidParameterException {
        // The exception names both counts, e.g. "wanted 2, got 1".
        if (mRequest.getCurrentStatesCount() != mRequest.getReaderNamesCount()) {
            throw new InvalidParameterException("Invalid current states count: wanted " +
                                                mRequest.getReaderNamesCount() + ", got " +
                                                mRequest.getCurrentStatesCount());
        }
    }

    @Override
    public PcscResult.GetStatusChangeResult buildFailedResult(int errorCode) {
        return PcscResult.GetStatusChangeResult.newBuilder().setResult(errorCode).build();
    }
}
