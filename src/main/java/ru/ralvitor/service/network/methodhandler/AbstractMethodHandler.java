/*
 * Base for method handlers; it holds the parsed request and the Api the call came through. process
 * runs checkRequest and then doProcess, and turns any Exception from either into a failure result
 * built by the subclass. Subclasses supply doProcess, buildFailedResult and the default error
 * code, and may override checkRequest to reject a request before any work is done.
 */
package ru.ralvitor.service.network.methodhandler;

import com.google.protobuf.MessageLite;

import java.util.Objects;

import ru.ralvitor.service.exception.ApiException;
import ru.ralvitor.service.network.api.Api;
import ru.ralvitor.service.network.api.Parameters;

public abstract class AbstractMethodHandler<C extends MessageLite, R extends MessageLite, A extends Api>
        implements MethodHandler<C, R> {
    final C mRequest;
    final A mApi;

    AbstractMethodHandler(C request, Api api) {
        mRequest = Objects.requireNonNull(request);
        // The cast is unchecked, so an Api of the wrong type is detected only where mApi is used
        // as A.
        @SuppressWarnings("unchecked")
        A castedApi = (A) Objects.requireNonNull(api);
        mApi = castedApi;
    }

    @Override
    public final R process() {
        try {
            checkRequest();
            return doProcess();
        } catch (ApiException e) {
            logd(() -> "_processFailed: " + e.getMessage());
            return buildFailedResult(e.getErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
            return buildFailedResult(getDefaultErrorCode());
        }
    }

    @Override
    public C getRequest() {
        return mRequest;
    }

    Parameters getParameters() {
        return mApi.getParameters();
    }

    protected abstract R doProcess() throws ApiException;

    /**
     * By default every request is accepted.
     */
    protected void checkRequest() throws ApiException {
    }

}
