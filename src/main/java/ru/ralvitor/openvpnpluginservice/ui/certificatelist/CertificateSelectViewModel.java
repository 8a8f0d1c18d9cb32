/*
 * Owns the certificate list's ItemArrayModel and exposes two LiveData flags to the screen. The
 * refreshing flag is fed by the model's LoadProgress listener. The no-tokens flag is recomputed
 * whenever the adapter's data changes. It also creates a PKCS#11 library provider on its own
 * single-thread executor at construction and closes it on the same executor in onCleared. Both
 * flags use setValue, so updates must arrive on the main thread.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Context;
import android.database.DataSetObserver;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11FacadeKt;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11LibraryProvider;
import ru.ralvitor.openvpnpluginservice.utility.LoadProgress;

class CertificateSelectViewModel extends ViewModel implements LoadProgress.LoadProgressListener {
    private final ItemArrayModel mItemArrayModel;

    private final MutableLiveData<Boolean> mRefreshing = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mNoTokens = new MutableLiveData<>();

    /**
     * One thread runs tasks in submission order, so the provider is always created before the task
     * that closes it runs.
     */
    private final ExecutorService mPkcs11ModuleExecutor = Executors.newSingleThreadExecutor();
    private Pkcs11LibraryProvider mPkcs11Provider;

    CertificateSelectViewModel(Context context) {
        // The provider field is written by the executor's thread and read only by the close task
        // later on the same thread.
        mPkcs11ModuleExecutor.execute(() -> { mPkcs11Provider = Pkcs11FacadeKt.makePkcs11LibraryProvider(); });

        mItemArrayModel = new ItemArrayModel(context);
        mItemArrayModel.getLoadProgress().addListener(this);
        // Seeds the flag with the current loading state instead of waiting for the first callback.
        setRefreshing(mItemArrayModel.getLoadProgress().isLoading());

        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                setNoTokens(mItemArrayModel.getAdapter().isEmpty());
            }
        };
        mItemArrayModel.getAdapter().registerDataSetObserver(observer);
        // Called once by hand to seed the flag: for example, an adapter that starts empty gives
        // true, showing the no-tokens label until rows arrive.
        observer.onChanged();
    }

    @Override
    protected void onCleared() {
        // The close task queues behind the creation task. shutdown() lets queued tasks finish and
        // then stops the thread.
        mPkcs11ModuleExecutor.execute(() -> { mPkcs11Provider.close(); });
        mPkcs11ModuleExecutor.shutdown();
        // Closing the item model closes its updater.
        mItemArrayModel.close();
    }

    @Override
    public void onProgressStateChanged(boolean loading) {
        setRefreshing(loading);
    }

    public ItemArrayModel getItemArrayModel() {
        return mItemArrayModel;
    }

    LiveData<Boolean> isRefreshing() {
        return mRefreshing;
    }

    LiveData<Boolean> isNoTokens() {
        return mNoTokens;
    }

    void setRefreshing(boolean refreshing) {
        mRefreshing.setValue(refreshing);
    }

    private void setNoTokens(boolean noTokens) {
        mNoTokens.setValue(noTokens);
    }
}
