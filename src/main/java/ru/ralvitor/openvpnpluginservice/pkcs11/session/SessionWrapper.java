package ru.ralvitor.openvpnpluginservice.pkcs11.session;

import androidx.annotation.Nullable;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11UserType;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

/**
 * A token session, logged in as the user if the builder asked for it, with the PIN used. close()
 * logs out and closes the session.
 */
public class SessionWrapper implements AutoCloseable {
    private final Pkcs11Session mSession;
    @Nullable
    private final Pkcs11Session.Login mLogin;
    @Nullable
    private final String mPin;

    private SessionWrapper(Pkcs11Session session, @Nullable Pkcs11Session.Login login, @Nullable String pin) {
        mSession = session;
        mLogin = login;
        mPin = pin;
    }

    public Pkcs11Session getSession() {
        return mSession;
    }

    @Nullable
    public String getPin() {
        return mPin;
    }

    @Override
    public void close() {
        try {
            if (mLogin != null) {
                mLogin.close();
            }
        } finally {
            mSession.close();
        }
    }

    public static class Builder {
        private final Pkcs11Token mToken;
        @Nullable
        private String mPin;
        private boolean mLogin;

        public Builder(Pkcs11Token token) {
            mToken = token;
        }

        public Builder setPin(@Nullable String pin) {
            mPin = pin;
            return this;
        }

        public Builder login() {
            mLogin = true;
            return this;
        }

        /**
         * Opens the session and logs in; a failed login (a Pkcs11Exception, e.g. a wrong PIN)
         * closes the session again.
         */
        public SessionWrapper build() {
            Pkcs11Session session = mToken.openSession(false);
            try {
                return new SessionWrapper(session,
                        mLogin ? session.login(Pkcs11UserType.CKU_USER, mPin) : null, mPin);
            } catch (RuntimeException e) {
                session.close();
                throw e;
            }
        }
    }
}
