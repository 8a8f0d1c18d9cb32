/*
 * Process-wide holder that owns the async-result registry and the preferences repository, so the
 * service, its helper and other components share one set of pending results and one repository.
 * getInstance creates the instance lazily with double-checked locking on the class. The
 * application context is passed to the constructor instead of the caller's context.
 */
package ru.ralvitor.openvpnpluginservice.service;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import ru.ralvitor.openvpnpluginservice.repository.PreferencesRepository;
import ru.ralvitor.openvpnpluginservice.repository.preferencescache.PreferencesCache;
import ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.PreferencesStorage;

public class OpenVpnFacade {
    private static final AtomicReference<OpenVpnFacade> sInstance = new AtomicReference<>();

    private final AsyncResultHelper mAsyncResultHelper = new AsyncResultHelper();
    private final PreferencesRepository mPreferencesRepository;

    private OpenVpnFacade(Context context) {
        // The repository combines persistent storage, an in-memory cache and a single-thread
        // executor.
        mPreferencesRepository = new PreferencesRepository(PreferencesStorage.getInstance(context),
                new PreferencesCache(), Executors.newSingleThreadExecutor());
    }

    public static OpenVpnFacade getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from each
        // building an instance.
        if (sInstance.get() == null) {
            synchronized (OpenVpnFacade.class) {
                if (sInstance.get() == null) {
                    sInstance.set(new OpenVpnFacade(context.getApplicationContext()));
                }
            }
        }
        return sInstance.get();
    }

    public AsyncResultHelper getAsyncResultHelper() {
        return mAsyncResultHelper;
    }

    public PreferencesRepository getPreferencesRepository() {
        return mPreferencesRepository;
    }
}
