/*
 * Lets ViewModelProvider build a Pkcs11DialogViewModel bound to the slot id passed when the
 * factory is created.
 */
package ru.ralvitor.controlpanel.dialogs;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

class Pkcs11DialogViewModelFactory implements ViewModelProvider.Factory
{
    private final long mSlotId;

    Pkcs11DialogViewModelFactory(long slotId)
    {
        mSlotId = slotId;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass)
    {
        // modelClass is ignored, so asking for any other class fails with a ClassCastException
        // once the result is used as that type.
        return (T) new Pkcs11DialogViewModel(mSlotId);
    }
}
