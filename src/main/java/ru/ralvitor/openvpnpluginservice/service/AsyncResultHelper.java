/*
 * Keeps a registry of pending results keyed by integer ids, so one component can create a future,
 * pass its id elsewhere, and let another component look it up and complete it. createFutureResult
 * takes the next id from an atomic counter and registers the future in a concurrent map.
 * getFutureResult reads that map. Closing the future removes its entry, so the creator should
 * close it once it has the result.
 */
package ru.ralvitor.openvpnpluginservice.service;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncResultHelper {
    /**
     * Ids start at 0 and only increase, so an id is not handed out twice while the counter has not
     * wrapped.
     */
    private final AtomicInteger mIdCounter = new AtomicInteger();
    private final Map<Integer, FutureResult<?>> mFutureResults = new ConcurrentHashMap<>();

    public <Result> FutureResult<Result> createFutureResult() {
        @SuppressWarnings("resource")
        FutureResult<Result> result = new FutureResult<>(mIdCounter.getAndIncrement());
        mFutureResults.put(result.getId(), result);
        return result;
    }

    @SuppressWarnings("unchecked")
    public <Result> Optional<FutureResult<Result>> getFutureResult(int id) {
        // The cast is unchecked, so the caller must ask for the same Result type the future was
        // created with. The result is empty for an id that was never created or whose future is
        // already closed.
        return Optional.ofNullable((FutureResult<Result>) mFutureResults.get(id));
    }

    private void removeFutureResult(int id) {
        mFutureResults.remove(id);
    }

    public class FutureResult<Result> extends CompletableFuture<Result> implements AutoCloseable {
        private final int mId;

        private FutureResult(int id) {
            mId = id;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancellation is rejected, so a waiting caller is released only by completing the
            // future normally or exceptionally.
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isCancelled() {
            throw new UnsupportedOperationException();
        }

        public int getId() {
            return mId;
        }

        @Override
        public void close() {
            removeFutureResult(mId);
        }
    }
}
