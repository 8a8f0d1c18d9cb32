/*
 * Bundles the list adapter, the updater that fills it and the LoadProgress that tracks loading.
 * The adapter starts with an empty list, the updater receives both the adapter and the progress
 * object, and reset and close pass straight through to the updater.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;

import ru.ralvitor.openvpnpluginservice.utility.LoadProgress;

class ItemArrayModel implements Closeable {
    private final ItemArrayAdapter mAdapter;

    private final ItemArrayModelUpdater mModelUpdater;

    /**
     * Created with the model and shared by reference with the updater and with listeners such as
     * the view model.
     */
    private final LoadProgress mLoadProgress = new LoadProgress();

    public ItemArrayModel(Context context) {
        mAdapter = new ItemArrayAdapter(context, new ArrayList<>());
        mModelUpdater = new ItemArrayModelUpdater(context, mAdapter, mLoadProgress);
    }

    ItemArrayAdapter getAdapter() {
        return mAdapter;
    }

    LoadProgress getLoadProgress() {
        return mLoadProgress;
    }

    void reset() {
        mModelUpdater.reset();
    }

    @Override
    public void close() {
        mModelUpdater.close();
    }
}
