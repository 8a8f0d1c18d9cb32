/*
 * Pairs a client-visible card id with its Handle. A static counter supplies new ids process-wide,
 * so ids are shared across all contexts.
 */
package ru.ralvitor.service.network.api;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import ru.ralvitor.service.handle.Handle;

public class ScardHandle {
    private static final AtomicInteger gNextId = new AtomicInteger();

    private final int mId;
    private final Handle mHandle;

    ScardHandle(int id, Handle handle) {
        mId = id;
        mHandle = Objects.requireNonNull(handle);
    }

    /**
     * The first call returns 1, then 2, and so on. After Integer.MAX_VALUE calls the value wraps
     * to negative.
     */
    public static int getNextId() {
        return gNextId.incrementAndGet();
    }

    public int getId() {
        return mId;
    }

    Handle getHandle() {
        return mHandle;
    }
}
