/*
 * Lets the ViewModel provider build CertificateSelectViewModel, which needs a Context argument.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Makes CertificateSelectViewModel with the given context.
 */
class CertificateSelectViewModelFactory implements ViewModelProvider.Factory {
    private final Context mContext;

    CertificateSelectViewModelFactory(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Accepts only CertificateSelectViewModel or one of its supertypes; any other class throws
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(CertificateSelectViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class " + modelClass);
        }
        // The unchecked cast holds because of the check above.
        return (T) new CertificateSelectViewModel(mContext);
    }
}
