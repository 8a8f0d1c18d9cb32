/*
 * Collects a PIN, finds the token by the serial number in the host activity's "tokenData" extra,
 * and logs in on the token thread pool. Results return as Handler messages to ExecutionHandler:
 * ASYNC_RESULT_AUTHENTICATION carries a SessionWrapper and ASYNC_RESULT_ERROR carries a message
 * string. ExecutionHandler updates the view model's status and, on success, calls the host's
 * onLoggedIn. The status LiveData drives the UI: PROCESSING disables input and shows the progress
 * bar, while ERROR and EMPTY re-enable input. The host activity must implement
 * AuthenticationListener.
 */
package ru.ralvitor.openvpnpluginservice.ui.authentication;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import ru.ralvitor.openvpnpluginservice.R;
import ru.ralvitor.openvpnpluginservice.businessrules.TokenFinder;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11FacadeKt;
import ru.ralvitor.openvpnpluginservice.pkcs11.session.SessionWrapper;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ReturnValue;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Exception;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.shared.utility.CompatExtensionsKt;
import ru.ralvitor.shared.utility.InnerHandler;

public class AuthenticationFragment extends Fragment {
    /**
     * Callbacks the host must provide. onAttach enforces this by casting the context, and this
     * fragment calls the listener only from its buttons and its result handler.
     */
    public interface AuthenticationListener {
        void onCanceled();
        void onLoggedIn(SessionWrapper session);
    }

    /**
     * Obtained from a ViewModelProvider scoped to this fragment, so the status survives
     * configuration changes.
     */
    private AuthenticationViewModel mModel;

    private AuthenticationListener mAuthenticationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModel = new ViewModelProvider(this).get(AuthenticationViewModel.class);
        // Observed with the fragment, not its view, as lifecycle owner. onStatusDataChanged calls
        // requireView, and LiveData delivers the initial EMPTY value only once the fragment is
        // started, which is after onCreateView.
        mModel.getStatusData().observe(this, this::onStatusDataChanged);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mAuthenticationListener = (AuthenticationListener)context;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the host and the required interface, instead of
            // the bare cast failure.
            throw new ClassCastException(context + " must implement " +
                    AuthenticationListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.authentication_view, container, false);
        root.findViewById(R.id.auth_okButton).setOnClickListener(this::onOkClicked);
        root.findViewById(R.id.auth_cancelButton)
                .setOnClickListener(view -> mAuthenticationListener.onCanceled());

        return root;
    }

    private void onOkClicked(View v) {
        // Setting PROCESSING first disables the PIN field and both buttons, so a second tap cannot
        // start another login while this one runs.
        mModel.setStatusData(AuthenticationViewModel.Status.PROCESSING,
                getString(R.string.precessing));

        // A missing "tokenData" extra throws NullPointerException here on the main thread, before
        // any background work starts.
        TokenData tokenData = Objects.requireNonNull(
                CompatExtensionsKt.getParcelableExtraCompat(requireActivity().getIntent(), "tokenData",
                        TokenData.class));

        // Captures the PIN text, the handler and the localized error strings now, so the
        // background code reads none of the fragment's views or resources.
        AuthenticationFragment.GetBySerialData getBySerialData = new AuthenticationFragment.GetBySerialData(this);
        // Resolved here so the lookup callback needs no fragment reference to build its error.
        String tokenNotPresentMessage = getString(R.string.token_not_present);
        // A found token goes on to login. An absent token posts ASYNC_RESULT_ERROR, which
        // re-enables input so the user can retry.
        TokenFinder.getBySerialNumberAsync(tokenData.getSerialNumber(), optionalToken -> {
            if (optionalToken.isPresent()) {
                onGetBySerialNumberResult(optionalToken.get(), getBySerialData);
            } else {
                getBySerialData.handler.obtainMessage(ASYNC_RESULT_ERROR, tokenNotPresentMessage).sendToTarget();
            }
        });
    }

    /**
     * Being static, the login task captures only the token and the GetBySerialData bundle, never
     * the fragment itself.
     */
    private static void onGetBySerialNumberResult(Pkcs11Token token, GetBySerialData getBySerialData) {
        Pkcs11FacadeKt.getTokenThreadPool().execute(token, () -> {
            try {
                // Sets the PIN, logs in and builds the session. Only a completed build posts
                // ASYNC_RESULT_AUTHENTICATION with the session as the message object.
                SessionWrapper session = new SessionWrapper.Builder(token)
                        .setPin(getBySerialData.pin)
                        .login()
                        .build();
                getBySerialData.handler.obtainMessage(ASYNC_RESULT_AUTHENTICATION, session)
                        .sendToTarget();
            } catch (Pkcs11Exception e) {
                String message;
                // An incorrect PIN and CKR_ARGUMENTS_BAD both show the incorrect-PIN text, a
                // locked PIN gets its own text, and any other code shows the exception's own
                // message.
                if ((Pkcs11ReturnValue.CKR_PIN_INCORRECT == e.getCode())
                        || (Pkcs11ReturnValue.CKR_ARGUMENTS_BAD == e.getCode())) {
                    message = getBySerialData.pinIncorrectMessage;
                } else if (Pkcs11ReturnValue.CKR_PIN_LOCKED == e.getCode()) {
                    message = getBySerialData.pinLockedMessage;
                } else {
                    message = e.getMessage();
                }

                getBySerialData.handler.obtainMessage(ASYNC_RESULT_ERROR, message).sendToTarget();
            }
        });
    }

    /**
     * Maps each of the three statuses to the PIN field and buttons, the status text colour and
     * text, and progress bar visibility. ERROR differs from EMPTY only by red text carrying the
     * message.
     */
    private void onStatusDataChanged(AuthenticationViewModel.StatusData statusData) {
        TextView statusTextView = requireView().findViewById(R.id.auth_statusTextView);
        View progressBar = requireView().findViewById(R.id.auth_progressBar);
        switch (statusData.status) {
            case PROCESSING: {
                enableInput(false);
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText(statusData.message);
                progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case ERROR: {
                enableInput(true);
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText(statusData.message);
                progressBar.setVisibility(View.INVISIBLE);
                break;
            }
            case EMPTY: {
                enableInput(true);
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("");
                progressBar.setVisibility(View.INVISIBLE);
                break;
            }
            // Unreachable while Status has only these three values; a new value must get its own
            // case.
            default: {
                throw new AssertionError("unexpected status");
            }
        }
    }

    /**
     * Toggles the PIN field and both buttons together, so cancel is also blocked while processing.
     */
    private void enableInput(boolean enabled) {
        View root = requireView();
        root.findViewById(R.id.auth_pinTextEdit).setEnabled(enabled);
        root.findViewById(R.id.auth_okButton).setEnabled(enabled);
        root.findViewById(R.id.auth_cancelButton).setEnabled(enabled);
    }

    /**
     * Values of Message.what, read back by ExecutionHandler; any other value fails its assertion.
     */
    private static final int ASYNC_RESULT_ERROR = 0;
    private static final int ASYNC_RESULT_AUTHENTICATION = 1;

    /**
     * Immutable snapshot, taken on the main thread, of everything the background lookup and login
     * need.
     */
    private static class GetBySerialData {
        final String pin;
        final Handler handler;
        final String pinIncorrectMessage;
        final String pinLockedMessage;

        GetBySerialData(AuthenticationFragment fragment) {
            pin = ((EditText)fragment.requireView().findViewById(R.id.auth_pinTextEdit)).getText().toString();
            handler = new AuthenticationFragment.ExecutionHandler(fragment);
            pinIncorrectMessage = fragment.getString(R.string.auth_pin_incorrect);
            pinLockedMessage = fragment.getString(R.string.auth_pin_locked);
        }
    }

    /**
     * Receives the results posted by the lookup and login tasks. InnerHandler passes the fragment
     * to onHandleMessage together with the message.
     */
    private static class ExecutionHandler extends InnerHandler<AuthenticationFragment> {
        ExecutionHandler(AuthenticationFragment fragment) {
            super(fragment);
        }

        @Override
        protected void onHandleMessage(AuthenticationFragment fragment, Message msg) {
            switch (msg.what) {
                case ASYNC_RESULT_AUTHENTICATION: {
                    // Status is reset to EMPTY before the listener runs, because the listener may
                    // finish the host activity.
                    fragment.mModel.setStatusData(AuthenticationViewModel.Status.EMPTY, "");
                    fragment.mAuthenticationListener.onLoggedIn((SessionWrapper) msg.obj);
                    break;
                }
                case ASYNC_RESULT_ERROR: {
                    // Only the status changes here; the screen stays open and input is re-enabled
                    // for another attempt.
                    fragment.mModel.setStatusData(AuthenticationViewModel.Status.ERROR, (String) msg.obj);
                    break;
                }
                default: {
                    throw new AssertionError("unknown async result code");
                }
            }
        }
    }
}
