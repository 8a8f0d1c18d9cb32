package ru.ralvitor.service.network.api;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.Executors;

import ru.ralvitor.service.exception.UnsupportedMessageException;
import ru.ralvitor.service.network.methodhandler.LoggingMethodHandlerDecorator;
import ru.ralvitor.service.network.methodhandler.Method;
import ru.ralvitor.service.network.methodhandler.MethodHandler;
import ru.ralvitor.shared.utility.NamingThreadFactoryDecorator;

/**
 * A set of methods served to one client connection. Calls that are not tied to a card run on
 * mAsyncExecutor, which grows as needed, so a blocking call (such as GetStatusChange) never holds
 * back another (such as Cancel).
 */
public abstract class Api implements Closeable {
    private final Parameters mParameters;

    protected final ListeningExecutorService mAsyncExecutor = MoreExecutors.listeningDecorator(
            Executors.newCachedThreadPool(NamingThreadFactoryDecorator.defaultThreadFactory("AsyncExecutor")));

    protected Api(Parameters parameters) {
        mParameters = Objects.requireNonNull(parameters);
    }

    public Parameters getParameters() {
        return mParameters;
    }

    /**
     * Interrupts the calls still running.
     */
    @Override
    public void close() {
        mAsyncExecutor.shutdownNow();
    }

    /**
     * Starts the method with its marshaled request. The future always ends with a result message.
     *
     * @throws UnsupportedMessageException if this api does not serve the method or the request
     *                                     cannot be parsed
     */
    public abstract ListenableFuture<MessageLite> processMethodCall(Method method, ByteString body)
            throws UnsupportedMessageException;

    /**
     * Builds the method's handler through its (ByteString, Api) constructor, which parses the
     * request.
     */
    public MethodHandler<?, ?> makeMethodHandler(Method method, ByteString body)
            throws UnsupportedMessageException {
        try {
            final Constructor<? extends MethodHandler<?, ?>> constructor =
                    method.getMethodHandlerClass().getDeclaredConstructor(ByteString.class, Api.class);
            constructor.setAccessible(true);
            final MethodHandler<?, ?> methodHandler = constructor.newInstance(body, this);
            return LoggingMethodHandlerDecorator.decorate(methodHandler);
        } catch (InvocationTargetException e) {
            throw new UnsupportedMessageException("Cannot make a handler of " + method + ": " + e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No handler constructor for " + method, e);
        }
    }

    protected ListenableFuture<MessageLite> processAsync(MethodHandler<?, ?> methodHandler) {
        return mAsyncExecutor.submit(methodHandler::process);
    }

    protected static ListenableFuture<MessageLite> wrapInListenableFuture(MessageLite result) {
        return Futures.immediateFuture(result);
    }
}
