/*
 * Connections live in static maps. bind files a Server under its address name, connect queues an
 * End pair on it for accept to take, and each FileDescriptor object is mapped to its Server or
 * End. An End closes both its pipes when the last descriptor sharing it is released. Reads wait on
 * the Pipe's monitor until bytes arrive or the pipe closes.
 */
package ru.ralvitor.stubs.localsocket;

import android.net.LocalSocketAddress;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's local (Unix domain) sockets, which Robolectric does not have, written
 * from their callers (NetworkServer, NetworkClient and the clients of the server). It shadows
 * android.net.LocalSocketImpl, so LocalServerSocket and LocalSocket work as they are: a connection
 * is a pair of byte pipes within the JVM, and a socket is known by the FileDescriptor object of its
 * impl, which {@link #dup} can give a second descriptor of (ParcelFileDescriptor.dup, see
 * {@link ShadowSocketParcelFileDescriptor}).
 */
@Implements(className = "android.net.LocalSocketImpl")
public class ShadowLocalSocketImpl {
    private static final Map<String, Server> SERVERS = new ConcurrentHashMap<>();
    private static final Map<FileDescriptor, Object> SOCKETS = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private Object realImpl;

    /**
     * The sockType argument is ignored, so every socket here is one byte stream, whereas the
     * platform creates a socket of the requested stream, datagram or seqpacket type.
     */
    @Implementation
    protected void create(int sockType) throws IOException {
        if (fd(realImpl) != null) {
            throw new IOException("LocalSocketImpl already has an fd");
        }
        setFd(realImpl, new FileDescriptor());
    }

    /**
     * Only the address name is used and its namespace is ignored, whereas the platform keeps
     * abstract, reserved and filesystem names apart.
     */
    @Implementation
    protected void bind(LocalSocketAddress endpoint) throws IOException {
        final Server server = new Server();
        if (SERVERS.putIfAbsent(endpoint.getName(), server) != null) {
            throw new IOException("Address already in use: " + endpoint.getName());
        }
        server.name = endpoint.getName();
        SOCKETS.put(requireFd(), server);
    }

    /**
     * Empty in this stub: the backlog is ignored and unaccepted connections queue without limit,
     * whereas the platform passes the backlog to the listen system call.
     */
    @Implementation
    protected void listen(int backlog) {
    }

    @Implementation
    protected void accept(@ClassName("android.net.LocalSocketImpl") Object accepted) throws IOException {
        final Object socket = SOCKETS.get(requireFd());
        if (!(socket instanceof Server)) {
            throw new IOException("Not a listening socket");
        }
        final End end = ((Server) socket).take();
        final FileDescriptor fd = new FileDescriptor();
        SOCKETS.put(fd, end);
        setFd(accepted, fd);
    }

    @Implementation
    protected void connect(LocalSocketAddress address, int timeout) throws IOException {
        final Server server = SERVERS.get(address.getName());
        final Pipe toServer = new Pipe();
        final Pipe toClient = new Pipe();
        if (server == null || !server.offer(new End(toServer, toClient))) {
            throw new IOException("Connection refused: " + address.getName());
        }
        SOCKETS.put(requireFd(), new End(toClient, toServer));
    }

    @Implementation
    protected InputStream getInputStream() throws IOException {
        final Pipe pipe = requireEnd().in;
        return new InputStream() {
            @Override
            public int read() throws IOException {
                final byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return pipe.read(b, off, len);
            }

            @Override
            public int available() {
                return pipe.available();
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException {
        final Pipe pipe = requireEnd().out;
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                pipe.write(b, off, len);
            }
        };
    }

    @Implementation
    protected int available() throws IOException {
        return requireEnd().in.available();
    }

    @Implementation
    protected void shutdownInput() throws IOException {
        requireEnd().in.close();
    }

    @Implementation
    protected void shutdownOutput() throws IOException {
        requireEnd().out.close();
    }

    /**
     * Like the platform, an impl made from a descriptor someone else owns leaves it open.
     */
    @Implementation
    protected void close() {
        final FileDescriptor fd;
        synchronized (realImpl) {
            fd = fd(realImpl);
            ReflectionHelpers.setField(realImpl, "fd", null);
        }
        if (fd != null && (boolean) ReflectionHelpers.getField(realImpl, "mFdCreatedInternally")) {
            closeDescriptor(fd);
        }
    }

    static boolean isSocket(FileDescriptor fd) {
        return SOCKETS.get(fd) instanceof End;
    }

    /**
     * A second descriptor of the same connection; it stays open until every descriptor is closed.
     */
    static FileDescriptor dup(FileDescriptor fd) {
        final End end = (End) SOCKETS.get(fd);
        end.retain();
        final FileDescriptor copy = new FileDescriptor();
        SOCKETS.put(copy, end);
        return copy;
    }

    static void closeDescriptor(FileDescriptor fd) {
        final Object socket = SOCKETS.remove(fd);
        if (socket instanceof Server) {
            ((Server) socket).close();
        } else if (socket instanceof End) {
            ((End) socket).release();
        }
    }

    private FileDescriptor requireFd() throws IOException {
        final FileDescriptor fd = fd(realImpl);
        if (fd == null) {
            throw new IOException("socket not created");
        }
        return fd;
    }

    private End requireEnd() throws IOException {
        final Object socket = SOCKETS.get(requireFd());
        if (!(socket instanceof End)) {
            throw new IOException("Socket is not connected");
        }
        return (End) socket;
    }

    private static FileDescriptor fd(Object impl) {
        return ReflectionHelpers.getField(impl, "fd");
    }

    private static void setFd(Object impl, FileDescriptor fd) {
        ReflectionHelpers.setField(impl, "fd", fd);
        ReflectionHelpers.setField(impl, "mFdCreatedInternally", true);
    }

    /**
     * A listening socket: the connections not yet accepted.
     */
    private static final class Server {
        private final ArrayDeque<End> mPending = new ArrayDeque<>();
        private boolean mClosed = false;
        String name;

        synchronized boolean offer(End end) {
            if (mClosed) {
                return false;
            }
            mPending.add(end);
            notifyAll();
            return true;
        }

        synchronized End take() throws IOException {
            while (mPending.isEmpty() && !mClosed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("accept interrupted");
                }
            }
            if (mClosed) {
                throw new IOException("Socket closed");
            }
            return mPending.remove();
        }

        synchronized void close() {
            mClosed = true;
            SERVERS.remove(name, this);
            for (End end : mPending) {
                end.release();
            }
            mPending.clear();
            notifyAll();
        }
    }

    /**
     * One end of a connection, open while any of its descriptors is.
     */
    private static final class End {
        final Pipe in;
        final Pipe out;
        private int mDescriptors = 1;

        End(Pipe in, Pipe out) {
            this.in = in;
            this.out = out;
        }

        synchronized void retain() {
            ++mDescriptors;
        }

        synchronized void release() {
            if (--mDescriptors == 0) {
                in.close();
                out.close();
            }
        }
    }

    /**
     * Bytes written at one end and read at the other. Once closed, reads give what is left and
     * then the end of the stream, and writes fail.
     */
    private static final class Pipe {
        private byte[] mData = new byte[1024];
        private int mStart = 0;
        private int mEnd = 0;
        private boolean mClosed = false;

        synchronized void write(byte[] b, int off, int len) throws IOException {
            if (mClosed) {
                throw new IOException("Broken pipe");
            }
            // The buffer grows without bound, so a write never waits, unlike a platform socket,
            // whose writer blocks while the kernel buffer is full.
            if (mEnd + len > mData.length) {
                final byte[] data = new byte[Math.max(2 * mData.length, mEnd - mStart + len)];
                System.arraycopy(mData, mStart, data, 0, mEnd - mStart);
                mEnd -= mStart;
                mStart = 0;
                mData = data;
            }
            System.arraycopy(b, off, mData, mEnd, len);
            mEnd += len;
            notifyAll();
        }

        synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (mStart == mEnd && !mClosed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("read interrupted");
                }
            }
            if (mStart == mEnd) {
                return -1;
            }
            final int count = Math.min(len, mEnd - mStart);
            System.arraycopy(mData, mStart, b, off, count);
            mStart += count;
            return count;
        }

        synchronized int available() {
            return mEnd - mStart;
        }

        synchronized void close() {
            mClosed = true;
            notifyAll();
        }
    }
}
