/*
 * Serves the version 1 protocol. Each `dispatch` reads one request framed as a 4-byte call type, a
 * 4-byte length and that many message bytes. It maps the call type to a `Method` and its `Api`,
 * then blocks until the api's result is ready. The result is written back as a 4-byte length
 * followed by the serialized message. If waiting for the result fails, the method's handler builds
 * a default error result, which is sent in its place.
 */
package ru.ralvitor.service.network;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.Parameters;
import ru.ralvitor.service.network.methodhandler.Method;
import ru.ralvitor.service.network.methodhandler.MethodHandler;
import ru.ralvitor.shared.utility.Logger;

class Version1MessageDispatcher extends MessageDispatcher {
    Version1MessageDispatcher(final Socket socket, final Parameters parameters) {
        super(socket, parameters);
    }

    @Override
    public void dispatch() throws IOException, UnsupportedMessageException {
        final int callType = readInt();
        final int messageLength = readInt();
        final ByteBuffer messageBuffer = readByteBuffer(messageLength);
        // Protobuf's `forNumber` returns null for unknown numbers. The message body has already
        // been consumed at this point, and the exception goes to the caller of `dispatch`.
        final PcscCall.Call.CallType protoCallType = PcscCall.Call.CallType.forNumber(callType);
        if (protoCallType == null)
            throw new UnsupportedMessageException("Call type is null");
        final Method method = Method.fromCallType(protoCallType);
        final Api api = getApiByMethod(method);

        // `copyFrom` reads from a duplicate, so `messageBuffer`'s own position stays at zero for
        // the second copy in the error path.
        final Future<? extends MessageLite> resultFuture = api.processMethodCall(method, ByteString.copyFrom(messageBuffer.duplicate()));
        try {
            // `get` blocks the session thread, so requests are processed one at a time, in the
            // order they were read.
            sendResult(resultFuture.get());
        } catch (final ExecutionException | InterruptedException e) {
            // The interrupt flag is restored, so `NetworkClient`'s loop stops after this dispatch,
            // but the error result is still sent first.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
                Logger.d(getClass().getName(), () -> "InterruptedException");
            }
            final MethodHandler<?, ?> methodHandler = api.makeMethodHandler(method, ByteString.copyFrom(messageBuffer));
            final MessageLite defaultErrorResult = methodHandler.buildFailedResult(methodHandler.getDefaultErrorCode());
            sendResult(defaultErrorResult);
        }
    }


    /**
     * Write failures are only logged, so `dispatch` returns normally even when the reply was not
     * delivered.
     */
    private void sendResult(final MessageLite result) {
        final ByteBuffer uint32Buffer = ByteBuffer.allocate(Integer.BYTES);
        uint32Buffer.putInt(0, result.getSerializedSize());
        try {
            mSocket.output.write(uint32Buffer.array());
            result.writeTo(mSocket.output);
        } catch (final IOException e) {
            Logger.e(getClass().getName(), e::getMessage);
        }
    }
}
