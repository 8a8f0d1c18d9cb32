/*
 * Runs the version-2 request loop for one connection. It reads length-prefixed protobuf messages,
 * unwraps each Call and routes it to a handler chosen by parse. Connect runs inline and registers
 * a RequestExecutor under the returned card handle. Later calls that name a card go to that card's
 * executor, GetStatusChange and Cancel go to a shared thread pool, and other calls run inline.
 * Results come back through sendResult, which frames them under a lock on the output stream.
 * cleanup stops the executors, then the pool, then the base class.
 */
package ru.ralvitor;

import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import ru.ralvitor.exception.UnsupportedMessageException;
import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscMessage;
import ru.ralvitor.proto.PcscResult;

class Version2MessageDispatcher extends MessageDispatcher {
    /**
     * With a core size of zero and a SynchronousQueue, each task is handed to an idle thread or
     * gets a new one and is never queued, so a long GetStatusChange cannot delay a Cancel; idle
     * threads exit after five minutes.
     */
    private final ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(0,
            Integer.MAX_VALUE, 5, TimeUnit.MINUTES, new SynchronousQueue<Runnable>());
    /**
     * Keyed by the card handle from ConnectResult; read and changed only by the run loop and
     * cleanup.
     */
    private final Map<Integer, RequestExecutor> mRequestExecutors = new HashMap<Integer, RequestExecutor>();
    /**
     * Static, so message ids rise across all dispatchers in the process rather than per
     * connection.
     */
    private static AtomicLong gSequenceNumber = new AtomicLong();

    public Version2MessageDispatcher(SocketReader inputStream, OutputStream outputStream,
                                     AllReadersManager allReadersManager, KeyStorage keyStorage) {
        super(inputStream, outputStream, allReadersManager, keyStorage);
    }

    @Override
    public void cleanup() {
        // Every per-card executor is shut down and the map is emptied before the pool is stopped.
        for(Map.Entry<Integer, RequestExecutor> entry : mRequestExecutors.entrySet())
            entry.getValue().shutdown();
        mRequestExecutors.clear();
        try {
            // shutdownNow interrupts running pool tasks, and the wait has no practical limit, so
            // cleanup blocks until every pool handler returns; an interrupt during the wait is
            // only logged.
            mThreadPool.shutdownNow();
            mThreadPool.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (InterruptedException ex) {
            Logger.e(this.getClass().getName(), ex.getMessage());
        }
        super.cleanup();
    }

    @Override
    public void run() throws IOException, UnsupportedMessageException {
        while(true) {
            // Frame header: four bytes read as a big-endian int, so 00 00 01 00 gives a body of
            // 256 bytes.
            final ByteBuffer sizeBuffer = ByteBuffer.allocate(4);
            mInput.readData(sizeBuffer);
            final int size = sizeBuffer.getInt(0);
            // A negative length ends the loop with IOException; zero is allowed and parses as an
            // empty message.
            if(size < 0)
                throw new IOException("Invalid message size: " + size);
            final ByteBuffer messageBuffer = ByteBuffer.allocate(size);
            mInput.readData(messageBuffer);
            final PcscMessage.Message message = PcscMessage.Message.parseFrom(messageBuffer.array());
            // Close ends the loop normally, and so does any other non-Call type, with no reply
            // sent.
            if(message.getType() == PcscMessage.Message.MessageType.Close)
                return;

            if(message.getType() != PcscMessage.Message.MessageType.Call)
                return;

            final PcscCall.Call call = PcscCall.Call.parseFrom(message.getBody());
            final Handler handler = parse(call.getType(), call.getBody());
            switch(call.getType()) {
                case Connect:
                    // Connect is handled on the loop thread, so the executor is in the map before
                    // the next message is read, and later calls for this card find it.
                    PcscResult.ConnectResult connectResult = ((ConnectHandler)handler).process();
                    sendResult(message.getId(), connectResult);
                    mRequestExecutors.put(connectResult.getCard(), new RequestExecutor(this));
                    break;
                case Reconnect:
                    ReconnectHandler reconnectHandler = (ReconnectHandler)handler;
                    PcscCall.ReconnectCall request = reconnectHandler.getRequest();
                    // If the card has no executor, get returns null and processAsync falls back to
                    // the thread pool; the same holds for each card-bound case below.
                    processAsync(mRequestExecutors.get(request.getCard()), message.getId(), reconnectHandler);
                    break;
                case Disconnect:
                    DisconnectHandler disconnectHandler = (DisconnectHandler)handler;
                    PcscCall.DisconnectCall disconnectCall = disconnectHandler.getRequest();
                    RequestExecutor executor = mRequestExecutors.get(disconnectCall.getCard());
                    // The executor is removed and stopped first, so no newer request is queued to
                    // it. The disconnect itself still goes to that executor, or to the pool when
                    // the card is unknown.
                    mRequestExecutors.remove(disconnectCall.getCard());
                    if(executor != null)
                        executor.stop();
                    processAsync(executor, message.getId(), disconnectHandler);
                    break;
                case BeginTransaction:
                    BeginTransactionHandler beginTransactionHandler = (BeginTransactionHandler)handler;
                    PcscCall.BeginTransactionCall beginTransactionCall = beginTransactionHandler.getRequest();
                    processAsync(mRequestExecutors.get(beginTransactionCall.getCard()),
                            message.getId(), beginTransactionHandler);
                    break;
                case EndTransaction:
                    EndTransactionHandler endTransactionHandler = (EndTransactionHandler)handler;
                    PcscCall.EndTransactionCall endTransactionCall = endTransactionHandler.getRequest();
                    processAsync(mRequestExecutors.get(endTransactionCall.getCard()),
                            message.getId(), endTransactionHandler);
                    break;
                case Transmit:
                    TransmitHandler transmitHandler = (TransmitHandler)handler;
                    PcscCall.TransmitCall transmitCall = transmitHandler.getRequest();
                    processAsync(mRequestExecutors.get(transmitCall.getCard()), message.getId(), transmitHandler);
                    break;
                case Status:
                    StatusHandler statusHandler = (StatusHandler)handler;
                    PcscCall.StatusCall statusCall = statusHandler.getRequest();
                    processAsync(mRequestExecutors.get(statusCall.getCard()), message.getId(), statusHandler);
                    break;
                case GetAttrib:
                    GetAttribHandler getAttribHandler = (GetAttribHandler)handler;
                    PcscCall.GetAttribCall getAttribCall = getAttribHandler.getRequest();
                    processAsync(mRequestExecutors.get(getAttribCall.getCard()), message.getId(), getAttribHandler);
                    break;
                case GetStatusChange:
                case Cancel:
                    // These calls are not bound to a card, so they always run on the pool and
                    // never wait behind a card's queue.
                    processAsync(null, message.getId(), handler);
                    break;
                default:
                    // Any other call type blocks the loop until its result has been sent.
                    processSync(message.getId(), handler);
                    break;
            }
        }
    }

    private void processSync(final long callId, final Handler handler) {
        sendResult(callId, handler.process());
    }

    private void processAsync(final RequestExecutor requestExecutor, final long callId,
                              final Handler handler) {
        // A null executor selects the pool, where the handler runs and its result is sent on a
        // pool thread; otherwise the executor receives the call id and handler.
        if(requestExecutor == null)
            mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    final MessageLite result;
                    result = handler.process();
                    sendResult(callId, result);
                }
            });
        else requestExecutor.execute(callId, handler);
    }

    /**
     * Wraps the handler result as a Result carrying callId and body, inside a Message of type
     * Result with a fresh sequence id. It then writes the four-byte big-endian size followed by
     * the message bytes.
     */
    void sendResult(final long callId, final MessageLite result) {
        final PcscResult.Result.Builder resultBuilder = PcscResult.Result.newBuilder();
        resultBuilder.setCallId(callId);
        resultBuilder.setBody(result.toByteString());
        final PcscResult.Result resultNative = resultBuilder.build();
        final PcscMessage.Message.Builder messageBuilder = PcscMessage.Message.newBuilder();
        messageBuilder.setId(gSequenceNumber.getAndIncrement());
        messageBuilder.setType(PcscMessage.Message.MessageType.Result);
        messageBuilder.setBody(resultNative.toByteString());
        final PcscMessage.Message message = messageBuilder.build();
        final ByteBuffer messageSize = ByteBuffer.allocate(4);
        messageSize.putInt(0, message.getSerializedSize());
        try {
            // Locking mOutput keeps the size prefix and body of one result together when pool and
            // executor threads send at the same time.
            synchronized (mOutput) {
                mOutput.write(messageSize.array());
                message.writeTo(mOutput);
            }
        } catch(IOException e) {
            // A write failure is logged and swallowed, so the caller is not told that the result
            // was lost.
            Logger.e(this.getClass().getName(), e.getMessage());
        }
    }
}
