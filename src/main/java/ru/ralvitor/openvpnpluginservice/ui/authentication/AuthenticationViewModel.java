/*
 * Holds the authentication screen's status as LiveData of an immutable pair of status and message,
 * starting at EMPTY with an empty message. setStatusData uses setValue, so LiveData requires it to
 * be called on the main thread.
 */
package ru.ralvitor.openvpnpluginservice.ui.authentication;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Objects;

public class AuthenticationViewModel extends ViewModel {
    enum Status {
        PROCESSING, ERROR, EMPTY;
    }

    static class StatusData {
        final Status status;
        final String message;

        /**
         * Both fields are required: a null status or message throws NullPointerException, so
         * observers never see nulls.
         */
        StatusData(Status status, String message) {
            this.status = Objects.requireNonNull(status);
            this.message = Objects.requireNonNull(message);
        }
    }

    private final MutableLiveData<StatusData> mStatusData = new MutableLiveData<>();

    public AuthenticationViewModel() {
        setStatusData(Status.EMPTY, "");
    }

    LiveData<StatusData> getStatusData() {
        return mStatusData;
    }

    void setStatusData(@NonNull Status status, @NonNull String message) {
        mStatusData.setValue(new StatusData(status, message));
    }
}
