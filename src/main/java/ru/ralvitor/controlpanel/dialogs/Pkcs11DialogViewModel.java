/*
 * Holds the PKCS#11 dialog's token and progress flag as LiveData. The token is looked up once by
 * slot id in the constructor and never changes afterwards, while setProgress can update the flag
 * at any time.
 */
package ru.ralvitor.controlpanel.dialogs;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.sun.jna.NativeLong;

import java.util.Objects;

import ru.ralvitor.pkcs11caller.Token;
import ru.ralvitor.pkcs11caller.TokenManager;

class Pkcs11DialogViewModel extends ViewModel
{
    private final MutableLiveData<Boolean> mProgress =
        new MutableLiveData<>();

    private final MutableLiveData<Token> mToken =
        new MutableLiveData<>();

    Pkcs11DialogViewModel(long slotId)
    {
        // The slot id is wrapped in a JNA NativeLong for TokenManager. Because setValue is used
        // here, the constructor has to run on the main thread.
        setToken(TokenManager.getInstance().tokenForSlot(new NativeLong(slotId)));
        setProgress(false);
    }

    @NonNull
    LiveData<Token> getToken()
    {
        return mToken;
    }

    @NonNull
    LiveData<Boolean> isProgress()
    {
        return mProgress;
    }

    @MainThread
    void setProgress(boolean progress)
    {
        mProgress.setValue(progress);
    }

    @MainThread
    private void setToken(@NonNull Token token)
    {
        // If tokenForSlot returns null, the constructor throws NullPointerException instead of
        // publishing a null token.
        mToken.setValue(Objects.requireNonNull(token));
    }
}
