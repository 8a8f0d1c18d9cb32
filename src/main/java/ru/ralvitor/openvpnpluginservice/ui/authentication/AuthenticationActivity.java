/*
 * Hosts the PIN entry screen and hands its outcome to a waiting caller through a future that it
 * looks up by the "futureResultId" intent extra. The fragment's listener callbacks and the back
 * button all end in one of two paths. A successful login completes the future with the session. A
 * cancel or back press completes it exceptionally with OperationCanceledException and sets
 * RESULT_CANCELED. Either path then finishes the activity. The future must already be registered
 * with the facade's AsyncResultHelper when the activity runs, or getFutureSession throws.
 */
package ru.ralvitor.openvpnpluginservice.ui.authentication;

import android.graphics.Color;
import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.OperationCanceledException;

import java.util.NoSuchElementException;
import java.util.Optional;

import ru.ralvitor.openvpnpluginservice.R;
import ru.ralvitor.openvpnpluginservice.pkcs11.session.SessionWrapper;
import ru.ralvitor.openvpnpluginservice.service.AsyncResultHelper;
import ru.ralvitor.openvpnpluginservice.service.OpenVpnFacade;
import ru.ralvitor.shared.utility.ViewExtensionsKt;

public class AuthenticationActivity extends AppCompatActivity implements AuthenticationFragment.AuthenticationListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this, SystemBarStyle.dark(Color.TRANSPARENT));
        setContentView(R.layout.activity_authentication);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.provide_pin);
        ViewExtensionsKt.applySystemWindowInsets(toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void onBackPressed() {
        // Completes the waiting future as canceled before the default back handling runs, so a
        // caller blocked on the future is not left waiting.
        setCanceledResult();
        super.onBackPressed();
    }

    @Override
    public void onCanceled() {
        setCanceledResult();
    }

    @Override
    public void onLoggedIn(SessionWrapper session) {
        setOkResult(session);
    }

    /**
     * The future is completed before finish() so the caller receives the cancellation even while
     * the screen is closing.
     */
    private void setCanceledResult() {
        getFutureSession().completeExceptionally(new OperationCanceledException("User canceled operation"));
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * No setResult here: the session reaches the caller only through the future, not through the
     * activity result.
     */
    private void setOkResult(SessionWrapper session) {
        getFutureSession().complete(session);
        finish();
    }

    /**
     * getIntExtra falls back to -1 when the extra is missing. If the helper holds no future for
     * the id, NoSuchElementException propagates from both result paths before finish() is reached.
     */
    private AsyncResultHelper.FutureResult<SessionWrapper> getFutureSession() throws NoSuchElementException {
        int futureResultId = getIntent().getIntExtra("futureResultId", -1);
        Optional<AsyncResultHelper.FutureResult<SessionWrapper>> futureResult =
                OpenVpnFacade.getInstance(this)
                        .getAsyncResultHelper()
                        .getFutureResult(futureResultId);
        if (!futureResult.isPresent()) {
            throw new NoSuchElementException("No future result for pin request");
        }
        return futureResult.get();
    }
}
