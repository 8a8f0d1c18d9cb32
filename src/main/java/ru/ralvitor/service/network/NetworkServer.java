/*
 * Listens on an Android local server socket and creates a `NetworkClient` for each accepted
 * connection, tracking live clients in a concurrent set. `onCreate` starts a notificator loop and
 * an accept loop on a cached thread pool. `onDestroy` stops the pool, shuts down and closes the
 * server socket, and shuts each client down. Client callbacks become notifications handed one at a
 * time to the notificator thread, which calls this server's listeners: once per connect, and once
 * when the last tracked client leaves.
 */
package ru.ralvitor.service.network;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;

import ru.ralvitor.service.network.api.Parameters;
import ru.ralvitor.shared.utility.FeaturesKt;
import ru.ralvitor.shared.utility.Logger;

public class NetworkServer implements DefaultLifecycleObserver, NetworkClient.Listener {
    /**
     * On API 28 and later the address includes the process id, so each process binds its own name.
     * Otherwise the address is fixed.
     */
    private static final String SOCKET_ADDRESS = FeaturesKt.isAndroidAtLeast(28) ?
            "ru.ralvitor.service.socket." + android.os.Process.myPid() :
            "ru.ralvitor.service.socket";

    private final Parameters mParameters;
    private final LocalServerSocket mServer;
    private final Set<NetworkClient> mNetworkClients = ConcurrentHashMap.newKeySet();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    private final Notificator mNotificator = new Notificator();

    public NetworkServer(Parameters parameters) {
        mParameters = Objects.requireNonNull(parameters);
        try {
            // The socket is bound at construction, and a binding `IOException` surfaces as an
            // unchecked `RuntimeException`.
            mServer = new LocalServerSocket(SOCKET_ADDRESS);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void addListener(Listener listener) {
        mListeners.add(Objects.requireNonNull(listener));
    }

    /**
     * Connects a new socket to this server and duplicates its descriptor. Try-with-resources then
     * closes the original socket while the duplicated descriptor stays open for the caller. The
     * server side of this connection arrives through `acceptConnections`.
     */
    public ParcelFileDescriptor makeNewConnectedSocketFd() throws IOException {
        try (LocalSocket client = new LocalSocket()) {
            client.connect(mServer.getLocalSocketAddress());
            return ParcelFileDescriptor.dup(client.getFileDescriptor());
        }
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Both tasks are long-running loops, so the cached pool gives each one its own thread.
        mExecutor.submit(mNotificator::sendNotifications);
        mExecutor.submit(this::acceptConnections);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        close();
    }

    private void acceptConnections() {
        Thread.currentThread().setName(getClass().getName() + " " + Thread.currentThread().getName());
        // Errors from one accept or client setup are logged and the loop continues; only an
        // interrupt ends it. A client is added to the set before `start`, so its later disconnect
        // finds it there.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                final LocalSocket localSocket = mServer.accept();
                Logger.v(getClass().getName(), () -> "new client accepted, socket: " + localSocket);
                final NetworkClient networkClient = new NetworkClient(localSocket, mParameters);
                networkClient.addListener(this);
                mNetworkClients.add(networkClient);
                networkClient.start();
            } catch (final IOException e) {
                Logger.i(getClass().getName(), e::getMessage);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void close() {
        try {
            mExecutor.shutdownNow();
            // Shutting down the server socket unblocks a thread waiting in accept()
            Os.shutdown(mServer.getFileDescriptor(), OsConstants.SHUT_RDWR);
            mServer.close();
            for (NetworkClient client : mNetworkClients) {
                client.shutdown();
            }
        } catch (final IOException | ErrnoException e) {
            Logger.w(getClass().getName(), e::getMessage);
        }
    }

    @Override
    public void onClientConnected(NetworkClient networkClient) {
        // Holding the set's lock orders this notification against the last-client check. Because
        // the queue is synchronous, `putNotification` waits under that lock until the notificator
        // thread takes the notification.
        synchronized (mNetworkClients) {
            mNotificator.putNotification(() -> {
                Logger.v(getClass().getName(), () -> "client connected, socket: " + networkClient.getSocket().socket);
                for (final Listener listener : mListeners) {
                    listener.onClientConnected();
                }
            });
        }
    }

    @Override
    public void onClientDisconnected(NetworkClient networkClient) {
        Logger.v(getClass().getName(), () -> "client disconnected, socket: " + networkClient.getSocket().socket);
        synchronized (mNetworkClients) {
            // `remove` returns false if the client was already removed. The last-client
            // notification is sent only when this removal empties the set. For example, with two
            // clients, the first to leave leaves one behind and nothing is sent; the second to
            // leave triggers the notification.
            if (mNetworkClients.remove(networkClient) && mNetworkClients.isEmpty()) {
                mNotificator.putNotification(() -> {
                    Logger.v(getClass().getName(), () -> "it was last client, socket: " + networkClient.getSocket().socket);
                    for (final Listener listener : mListeners) {
                        listener.onLastClientDisconnected();
                    }
                });
            }
        }
    }

    public interface Listener {
        void onClientConnected();
        void onLastClientDisconnected();
    }

    private static class Notificator {
        /**
         * A `SynchronousQueue` has no capacity, so each put waits for the notificator thread's
         * take. Notifications are therefore delivered one at a time, in hand-off order.
         */
        private final BlockingQueue<Notification> mNotifications = new SynchronousQueue<>();

        void sendNotifications() {
            Thread.currentThread().setName(getClass().getName() + " " + Thread.currentThread().getName());
            while(!Thread.currentThread().isInterrupted()) {
                try {
                    mNotifications.take().send();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag makes the `while` condition end the loop.
                    Thread.currentThread().interrupt();
                }
            }
        }

        void putNotification(Notification notification) {
            try {
                mNotifications.put(notification);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @FunctionalInterface
        interface Notification { void send(); }
    }
}
