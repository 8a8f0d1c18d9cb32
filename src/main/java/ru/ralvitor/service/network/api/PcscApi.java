/*
 * Routes decoded PC/SC calls to method handlers and returns each result as a future. Connect runs
 * on the calling thread, and a successful connect creates a single-thread executor keyed by the
 * new card id. Every later call on that card goes through its executor, so calls on one card run
 * one at a time in submission order. Disconnect removes that executor, queues the disconnect
 * behind any pending work and shuts the executor down. Calls naming a card with no executor get an
 * SCARD_E_INVALID_HANDLE result without running the handler. Calls not tied to a card go to the
 * inherited processAsync.
 */
package ru.ralvitor.service.network.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ralvitor.proto.PcscCall;
import ru.ralvitor.proto.PcscResult;
import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.methodhandler.Method;
import ru.ralvitor.service.network.methodhandler.MethodHandler;
import ru.ralvitor.service.pcsc.PcscErrorCodes;
import ru.ralvitor.shared.utility.NamingThreadFactoryDecorator;

public class PcscApi extends Api {
    /**
     * Holds every card handle opened through this Api. It is closed together with the Api.
     */
    private final ScardContext mContext = new ScardContext();
    /**
     * An entry exists only from a successful connect until that card's disconnect or until close.
     */
    private final Map<Integer, ListeningExecutorService> mSmartcardExecutors = new HashMap<>();

    public PcscApi(Parameters parameters) {
        super(parameters);
    }

    @Override
    public void close() {
        // shutdownNow interrupts the running card task and discards any queued ones.
        for (ExecutorService executorService : mSmartcardExecutors.values()) {
            executorService.shutdownNow();
        }

        mSmartcardExecutors.clear();

        // Queued card calls are discarded before the context closes the handles those calls would
        // use.
        mContext.close();
        super.close();
    }

    public ScardContext getContext() {
        return mContext;
    }

    /**
     * Runs the handler on the card's own executor so it is ordered with other calls on that card.
     * An unknown card yields an already-completed failure result via wrapInListenableFuture.
     */
    private ListenableFuture<MessageLite> processAsyncOnSmartcardExecutor(int card,
                                                                          MethodHandler<?, ?> methodHandler) {
        ListeningExecutorService smartcardExecutor = mSmartcardExecutors.get(card);

        if (smartcardExecutor != null) {
            return smartcardExecutor.submit(methodHandler::process);
        } else {
            return wrapInListenableFuture(methodHandler.buildFailedResult(
                    PcscErrorCodes.SCARD_E_INVALID_HANDLE.getValue()));
        }
    }

    @Override
    public ListenableFuture<MessageLite> processMethodCall(Method method, ByteString body)
            throws UnsupportedMessageException {

        switch (method) {
            case SCARD_CONNECT: {
                // Runs synchronously, because the card id and its executor must exist before any
                // later call on that card arrives. process() converts exceptions into a failed
                // ConnectResult, so this line yields a result rather than throwing.
                PcscResult.ConnectResult response =
                        (PcscResult.ConnectResult) this.makeMethodHandler(method, body).process();

                // A result of 0 means success; failed results carry a non-zero error code set by
                // buildFailedResult. For example, a successful connect returning card 5 gets a new
                // executor stored under key 5.
                if (response.getResult() == 0) {
                    mSmartcardExecutors.put(response.getCard(), MoreExecutors.listeningDecorator(
                            Executors.newSingleThreadExecutor(
                                    NamingThreadFactoryDecorator.defaultThreadFactory("SmartcardExecutor"))));
                }

                return wrapInListenableFuture(response);
            }

            case SCARD_DISCONNECT: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);

                int card = ((PcscCall.DisconnectCall) methodHandler.getRequest()).getCard();
                // The executor is removed before the disconnect runs. Calls on this card arriving
                // afterwards fail with SCARD_E_INVALID_HANDLE even while the disconnect is still
                // queued.
                ListeningExecutorService smartcardExecutor = mSmartcardExecutors.remove(card);

                if (smartcardExecutor != null) {
                    ListenableFuture<MessageLite> response = smartcardExecutor.submit(methodHandler::process);
                    // shutdown, unlike shutdownNow, still runs the queued calls ahead of the
                    // disconnect and the disconnect itself. The thread then ends.
                    smartcardExecutor.shutdown();
                    return response;
                } else {
                    // With no executor for the card, the invalid-handle result is built on the
                    // shared mAsyncExecutor.
                    return mAsyncExecutor.submit(
                            () -> methodHandler.buildFailedResult(PcscErrorCodes.SCARD_E_INVALID_HANDLE.getValue()));
                }
            }

            // Reconnect and the card cases that follow share one pattern. Each reads the card id
            // from its typed request and routes the call to that card's executor.
            case SCARD_RECONNECT: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.ReconnectCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            case SCARD_BEGIN_TRANSACTION: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.BeginTransactionCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            case SCARD_END_TRANSACTION: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.EndTransactionCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            case SCARD_STATUS: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.StatusCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            case SCARD_TRANSMIT: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.TransmitCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            case SCARD_GET_ATTRIB: {
                MethodHandler methodHandler = this.makeMethodHandler(method, body);
                int card = ((PcscCall.GetAttribCall) methodHandler.getRequest()).getCard();
                return processAsyncOnSmartcardExecutor(card, methodHandler);
            }

            // These calls name no card, so they bypass the per-card executors.
            case SCARD_LIST_READERS:
            case SCARD_GET_STATUS_CHANGE:
            case SCARD_CANCEL:
                return processAsync(this.makeMethodHandler(method, body));
            default:
                // Any other method is rejected, and the exception propagates to the dispatcher.
                throw new UnsupportedMessageException("Unsupported method: " + method);
        }
    }
}
