/*
 * Lets the user pick a certificate from the rows of the view model's item adapter and returns it
 * to the caller. Tapping a certificate row finishes with RESULT_OK, a TokenData of serial number
 * and label under "tokenData", and the certificate under "certificate"; taps on other rows are
 * ignored. Swipe-to-refresh resets the item model. Two LiveData flags drive the refresh spinner
 * and the swap between the no-tokens label and the list. An exception while wiring the UI shows a
 * toast and finishes with RESULT_CANCELED.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.security.cert.X509Certificate;
import java.util.Objects;

import ru.ralvitor.openvpnpluginservice.R;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.shared.utility.ViewExtensionsKt;

public class CertificateSelectActivity extends AppCompatActivity {
    private CertificateSelectViewModel mModel;

    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this, SystemBarStyle.dark(Color.TRANSPARENT));
        setContentView(R.layout.activity_certificate_select);

        // The factory supplies the application context as the ViewModel's context.
        CertificateSelectViewModelFactory factory =
                new CertificateSelectViewModelFactory(getApplicationContext());
        // The ViewModel outlives configuration changes, so the item model and its loading are kept
        // across rotation rather than rebuilt.
        mModel = new ViewModelProvider(this, factory).get(CertificateSelectViewModel.class);

        try {
            setupUi();
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message is appended directly to the generic error text for a short
            // toast.
            Toast.makeText(getApplicationContext(),
                    getString(R.string.error_message) + e.getMessage(),
                    Toast.LENGTH_SHORT)
                    .show();

            setResult(RESULT_CANCELED);
            finish();
        }

        // Registered after the views exist. LiveData replays the current value once started, so
        // the spinner and the no-tokens state match the model at once.
        mModel.isRefreshing().observe(this, this::onRefreshingChanged);
        mModel.isNoTokens().observe(this, this::onNoTokensChanged);
    }

    private void setupUi() {
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::onRefresh);

        mList = findViewById(R.id.itemsList);
        mList.setAdapter(mModel.getItemArrayModel().getAdapter());
        mList.setOnItemClickListener(this::onItemClicked);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.choose_certificate);
        ViewExtensionsKt.applySystemWindowInsets(toolbar);
        setSupportActionBar(toolbar);
    }

    private void onItemClicked(AdapterView<?> adapterView, View view, int position, long id) {
        // The list can hold rows of more than one type, so only a CertificateItem ends the screen.
        Object item = mList.getItemAtPosition(position);
        if (item instanceof CertificateItem) {
            CertificateItem certificateItem = (CertificateItem)item;
            Pkcs11TokenInfo tokenInfo = certificateItem.getItemTokenInfo();
            // The result's serial number and label come from the token info stored on the row.
            finishWithResult(new TokenData(tokenInfo.getSerialNumber(), tokenInfo.getLabel()),
                    certificateItem.getCertificate());
        }
    }

    private void onRefresh() {
        // After the reset, the current loading state is read at once so the spinner shows
        // immediately. Later changes arrive through the view model's progress listener.
        mModel.getItemArrayModel().reset();
        mModel.setRefreshing(mModel.getItemArrayModel().getLoadProgress().isLoading());
    }

    private void finishWithResult(TokenData tokenData, X509Certificate certificate) {
        // A null tokenData throws before any result is set. The certificate goes in as a
        // Serializable extra.
        setResult(RESULT_OK, new Intent().putExtra("tokenData", Objects.requireNonNull(tokenData))
                .putExtra("certificate", certificate));
        finish();
    }

    private void onRefreshingChanged(boolean value) {
        SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setRefreshing(value);
    }

    private void onNoTokensChanged(boolean value) {
        View noTokensLabel = findViewById(R.id.noTokensLabel);
        // The label and the list are toggled in opposite directions, so exactly one is visible.
        // INVISIBLE keeps each view's layout space.
        noTokensLabel.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        View itemsLayout = findViewById(R.id.itemsLayout);
        itemsLayout.setVisibility(value ? View.INVISIBLE : View.VISIBLE);
    }
}
