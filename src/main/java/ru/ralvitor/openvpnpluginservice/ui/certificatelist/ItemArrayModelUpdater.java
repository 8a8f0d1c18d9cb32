/*
 * Reads tokens on a single background thread and posts the resulting rows back to the main thread.
 * A generation counter keeps a stale reading from filling the adapter after a newer reset. Every
 * reset makes one startLoad call and later exactly one finishLoad call, even when its reading is
 * stale or fails.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11FacadeKt;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11LibraryProvider;
import ru.ralvitor.openvpnpluginservice.utility.LoadProgress;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.pkcs11wrapper.object.certificate.Pkcs11X509PublicKeyCertificateObject;
import ru.ralvitor.shared.utility.Logger;

/**
 * Fills the adapter with each present token and its certificates, read on a background thread;
 * reset() reads them anew. The adapter is changed only on the main thread, and only by the latest
 * reading. A token that cannot be read is left out.
 */
class ItemArrayModelUpdater implements Closeable {
    private final ItemArrayAdapter mAdapter;
    private final LoadProgress mLoadProgress;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Incremented by each reset; a posted result is applied only if it still carries the current
     * value.
     */
    private int mGeneration = 0;
    private boolean mClosed = false;

    ItemArrayModelUpdater(Context context, ItemArrayAdapter adapter, LoadProgress loadProgress) {
        mAdapter = adapter;
        mLoadProgress = loadProgress;
        // Starts the first reading at once, so the list fills without any explicit reset call.
        reset();
    }

    void reset() {
        // Example: two quick resets take generations 1 and 2; when reading 1 finishes, 1 does not
        // equal 2, so its rows are dropped.
        int generation = ++mGeneration;
        mAdapter.clear();
        mLoadProgress.startLoad();
        mExecutor.execute(() -> {
            List<Item> items = new ArrayList<>();
            // The provider is closed when the pass ends, including on failure.
            try (Pkcs11LibraryProvider provider = Pkcs11FacadeKt.makePkcs11LibraryProvider()) {
                for (Pkcs11Token token : provider.get().getTokens()) {
                    items.addAll(readItems(token));
                }
            } catch (RuntimeException e) {
                Logger.w(ItemArrayModelUpdater.class.getName(), e, () -> "reading tokens");
            }
            mMainHandler.post(() -> {
                if (generation == mGeneration && !mClosed) {
                    mAdapter.addAll(items);
                }
                // Called for every reading, stale or not, so each finishLoad matches a startLoad.
                mLoadProgress.finishLoad();
            });
        });
    }

    private static List<Item> readItems(Pkcs11Token token) {
        List<Item> items = new ArrayList<>();
        try {
            Pkcs11TokenInfo tokenInfo = token.getTokenInfo();
            // The token row is added before its certificate rows, so the heading appears above
            // them.
            items.add(new TokenItem(token, tokenInfo));
            try (Pkcs11Session session = token.openSession(false)) {
                for (Pkcs11X509PublicKeyCertificateObject object : session.getObjectManager()
                        .findObjectsAtOnce(Pkcs11X509PublicKeyCertificateObject.class)) {
                    byte[] value = object.getValueAttributeValue(session).getByteArrayValue();
                    items.add(new CertificateItem(token, tokenInfo, (X509Certificate) CertificateFactory
                            .getInstance("X.509").generateCertificate(new ByteArrayInputStream(value))));
                }
            }
            return items;
        } catch (RuntimeException | CertificateException e) {
            Logger.w(ItemArrayModelUpdater.class.getName(), e, () -> "reading token " + token);
            return new ArrayList<>();
        }
    }

    @Override
    public void close() {
        mClosed = true;
        // Shutdown lets a queued reading finish, but mClosed keeps its result out of the adapter.
        mExecutor.shutdown();
    }
}
