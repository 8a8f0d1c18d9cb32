/*
 * Wraps any method handler so that its process call is bracketed by verbose entry and exit log
 * lines. getRequest, buildFailedResult and getDefaultErrorCode go straight to the wrapped handler.
 * Instances come only from decorate, because the constructor is private.
 */
package ru.ralvitor.service.network.methodhandler;

import androidx.annotation.NonNull;

import com.google.protobuf.MessageLite;

import java.util.Objects;

import ru.ralvitor.shared.utility.Logger;

public class LoggingMethodHandlerDecorator<C extends MessageLite, R extends MessageLite> implements
        MethodHandler<C, R> {
    private final MethodHandler<C, R> mMethodHandler;

    private LoggingMethodHandlerDecorator(@NonNull MethodHandler<C, R> methodHandler) {
        mMethodHandler = Objects.requireNonNull(methodHandler);
    }

    public static <C extends MessageLite, R extends MessageLite> LoggingMethodHandlerDecorator<C, R> decorate(
            @NonNull MethodHandler<C, R> methodHandler) {
        return new LoggingMethodHandlerDecorator<>(methodHandler);
    }

    @NonNull
    @Override
    public C getRequest() {
        return mMethodHandler.getRequest();
    }

    @NonNull
    @Override
    public R process() {
        // The level is read once and reused for both the name computation and the entry line. The
        // short name drops "MethodHandler", so ListReadersMethodHandler logs as
        // ">processListReaders".
        boolean shallLog = Logger.shallLog(2);
        String simpleClassName = null;
        if (shallLog) {
            simpleClassName = mMethodHandler.getClass()
                    .getSimpleName()
                    .replace("MethodHandler", "");
        }

        if (shallLog) {
            // For PC/SC handlers the context id is appended, e.g. ">processStatus context: 7".
            String contextName = mMethodHandler instanceof PcscMethodHandler
                    ? simpleClassName + " context: " + ((PcscMethodHandler) mMethodHandler).getContext().getId()
                    : simpleClassName;
            logv(mMethodHandler.getClass().getName(), () -> {
                return ">process" + contextName;
            });
        }
        // The finally block emits the exit line even when the wrapped process throws.
        try {
            return mMethodHandler.process();
        } finally {
            // simpleClassName is copied into a new local because it is reassigned above, so the
            // lambda cannot capture it; contextName serves the same purpose for the entry line.
            String methodName = simpleClassName;
            logv(mMethodHandler.getClass().getName(), () -> {
                return "<process" + methodName;
            });
        }
    }

    @NonNull
    @Override
    public R buildFailedResult(int errorCode) {
        return mMethodHandler.buildFailedResult(errorCode);
    }

    @Override
    public int getDefaultErrorCode() {
        return mMethodHandler.getDefaultErrorCode();
    }
}
