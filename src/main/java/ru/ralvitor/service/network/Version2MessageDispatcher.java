/*
 * Reads one length-prefixed PcscMessage from the socket per dispatch call and acts on its type. A
 * Close message notifies every registered Listener and sends no reply. A Call message is decoded
 * into a Method and handed to the matching Api, which returns a future. When the future completes,
 * a Result message carrying the incoming message id is written back on the mResponseSender
 * executor. Replies from different callbacks share the socket output, so each length prefix and
 * body pair is written under a lock on that stream.
 */
package ru.ralvitor.service.network;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscMessage;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.api.Parameters;
import ru.ralvitor.service.network.methodhandler.Method;
import ru.ralvitor.service.network.methodhandler.MethodHandler;
import ru.ralvitor.shared.utility.Logger;

class Version2MessageDispatcher extends MessageDispatcher {
    /**
     * Static, so one counter is shared by every dispatcher in the process. getAndIncrement makes
     * the first outgoing Result id 0, then 1, and so on.
     */
    private static final AtomicLong gSequenceNumber = new AtomicLong();

    /**
     * A set, so adding the same listener twice has no effect. Copy-on-write lets
     * scardReleaseContext iterate while another thread adds listeners.
     */
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    interface Listener {
        void onScardReleaseContext();
    }

    Version2MessageDispatcher(Socket socket, Parameters parameters) {
        super(socket, parameters);
    }

    /**
     * A null listener is rejected with NullPointerException before anything is stored.
     */
    void addListener(Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    @Override
    public void dispatch()
            throws IOException, UnsupportedMessageException {
        // The frame is an int length read first, followed by exactly that many protobuf bytes.
        // Malformed bytes raise InvalidProtocolBufferException, which is an IOException and leaves
        // dispatch.
        PcscMessage.Message message = PcscMessage.Message.parseFrom(readByteBuffer(readInt()).array());

        if (PcscMessage.Message.MessageType.Close == message.getType()) {
            scardReleaseContext();
        } else if (PcscMessage.Message.MessageType.Call == message.getType()) {
            PcscCall.Call call = PcscCall.Call.parseFrom(message.getBody());
            Method method = Method.fromCallType(call.getType());
            // An unknown method makes processMethodCall throw UnsupportedMessageException, which
            // propagates out of dispatch before any callback is attached.
            ListenableFuture<MessageLite> responseFuture = getApiByMethod(method).processMethodCall(method, call.getBody());
            // A second handler is parsed from the same body. It is used only to build the error
            // reply if the future fails.
            MethodHandler handler = getApiByMethod(method).makeMethodHandler(method, call.getBody());
            Futures.addCallback(
                    responseFuture,
                    new FutureCallback<MessageLite>() {
                        @Override
                        public void onSuccess(MessageLite result) {
                            // The reply's call id is the incoming message id, so the client can
                            // match the result to its call.
                            sendResult(message.getId(), result);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            sendResult(message.getId(), handler.buildFailedResult(handler.getDefaultErrorCode()));
                        }
                    },
                    mResponseSender
            );
        } else {
            throw new UnsupportedMessageException("Unsupported message type: " + message.getType());
        }
    }

    /**
     * Wraps the response body in a Result tagged with the call id, then in a Message with a fresh
     * sequence id. It writes a 4-byte length followed by the message bytes.
     */
    private void sendResult(long id, MessageLite response) {
        PcscResult.Result messageResult = PcscResult.Result.newBuilder()
                .setCallId(id)
                .setBody(response.toByteString())
                .build();

        PcscMessage.Message message = PcscMessage.Message.newBuilder()
                .setId(gSequenceNumber.getAndIncrement())
                .setType(PcscMessage.Message.MessageType.Result)
                .setBody(messageResult.toByteString())
                .build();

        ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.BYTES);
        // The absolute putInt leaves the buffer position unchanged, and array() returns all four
        // bytes in big-endian order. For example, a 300-byte message is preceded by 00 00 01 2C.
        byteBuffer.putInt(0, message.getSerializedSize());
        try {
            // Holding the stream lock across both writes keeps concurrent replies from
            // interleaving a prefix from one reply with a body from another.
            synchronized (mSocket.output) {
                mSocket.output.write(byteBuffer.array());
                message.writeTo(mSocket.output);
            }
        } catch (IOException e) {
            // A write failure is only logged, so the client never receives this reply.
            Logger.e(getClass().getName(), e::getMessage);
        }
    }

    private void scardReleaseContext() {
        for (Listener listener : mListeners) {
            listener.onScardReleaseContext();
        }
    }
}
