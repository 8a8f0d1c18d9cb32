/*
 * Starts CertificateSelectActivity on first creation and turns its result into a new Preferences
 * record and an activity result. The record goes into the repository, which updates its cache at
 * once and writes to storage on its executor, so finish() does not wait for the database.
 */
package ru.ralvitor.openvpnpluginservice.ui.configuration;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.security.cert.X509Certificate;

import ru.ralvitor.openvpnpluginservice.repository.datatypes.PinData;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.Preferences;
import ru.ralvitor.openvpnpluginservice.repository.datatypes.TokenData;
import ru.ralvitor.openvpnpluginservice.repository.preferencesstorage.PreferencesStorage;
import ru.ralvitor.openvpnpluginservice.service.OpenVpnFacade;
import ru.ralvitor.openvpnpluginservice.ui.certificatelist.CertificateSelectActivity;
import ru.ralvitor.shared.utility.CompatExtensionsKt;

/**
 * The host's certificate configuration (action de.blinkt.openvpn.api.ExternalCertificateConfiguration):
 * lets the user choose a certificate, stores the choice as Preferences and returns their id as the
 * host's alias, with a description. No CA certificate is known here, so the certificate stands in
 * for it.
 */
public class CertificateConfigurationActivity extends ComponentActivity {
    /**
     * Registered as a field so the launcher exists before the activity starts, as the Activity
     * Result API requires.
     */
    private final ActivityResultLauncher<Intent> mSelectCertificate = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onCertificateSelected);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated from saved state, so a configuration change does
        // not open a second selection screen; the pending result still arrives through the
        // registered callback.
        if (savedInstanceState == null) {
            mSelectCertificate.launch(new Intent(this, CertificateSelectActivity.class));
        }
    }

    private void onCertificateSelected(ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            TokenData tokenData = CompatExtensionsKt.getParcelableExtraCompat(data, "tokenData", TokenData.class);
            X509Certificate certificate = (X509Certificate) data.getSerializableExtra("certificate");
            // Each selection gets a newly generated id, and the PIN starts as ABSENT, so no PIN is
            // kept.
            Preferences preferences = new Preferences(PreferencesStorage.getInstance(this).generateId(),
                    tokenData, certificate, certificate, PinData.absent());
            OpenVpnFacade.getInstance(this).getPreferencesRepository().putPreferences(preferences);
            setResult(RESULT_OK, new Intent().putExtras(preferences.getMetaData()));
        } else {
            // Also used when the selection returns RESULT_OK without data.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
