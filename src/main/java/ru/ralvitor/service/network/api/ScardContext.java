/*
 * Tracks the card handles opened in one client context, keyed by the int id returned to the
 * client. Each context gets a process-wide unique id from a static counter that starts at 1.
 * Looking up or closing an unknown id throws InvalidHandleException. close releases every
 * remaining handle with LEAVE_CARD, reporting failures without stopping.
 */
package ru.ralvitor.service.network.api;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import ru.ralvitor.service.exception.pcsc.InvalidHandleException;
import ru.ralvitor.service.exception.pcsc.PcscException;
import ru.ralvitor.service.handle.Handle;

public class ScardContext implements Closeable {
    private static final AtomicLong gNextId = new AtomicLong();

    private final Map<Integer, ScardHandle> mScardHandles = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first context id 1, then 2, and so on.
     */
    private final long mId = gNextId.incrementAndGet();

    ScardContext() {
    }

    public long getId() {
        return mId;
    }

    public Handle getScardHandle(int handle) throws InvalidHandleException {
        ScardHandle scardHandle = mScardHandles.get(handle);
        if (scardHandle == null) {
            throw new InvalidHandleException("ScardHandle not found, id: " + handle);
        }

        return scardHandle.getHandle();
    }

    public void putScardHandle(int id, Handle scardHandle) {
        mScardHandles.put(id, new ScardHandle(id, scardHandle));
    }

    public void closeScardHandle(int handle, Handle.Disposition.Type disposition) throws PcscException {
        // The handle is removed before it is closed, so it leaves the map even if close throws.
        // Closing the same id a second time therefore throws InvalidHandleException.
        ScardHandle scardHandle = mScardHandles.remove(handle);
        if (scardHandle == null) {
            throw new InvalidHandleException("ScardHandle not found, id: " + handle);
        }

        scardHandle.getHandle().close(disposition);
    }

    public void tryCloseScardHandle(int handle, Handle.Disposition.Type disposition) {
        try {
            closeScardHandle(handle, disposition);
        } catch (PcscException e) {
            // Failures are only printed, so callers such as close keep going.
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // A snapshot of the values is iterated because each tryCloseScardHandle removes its entry
        // from the map.
        for (ScardHandle scardHandle : new ArrayList<>(mScardHandles.values())) {
            tryCloseScardHandle(scardHandle.getId(), Handle.Disposition.Type.LEAVE_CARD);
        }
    }
}
