/*
 * List row for one X.509 certificate on a token. It is labeled with the certificate's common name
 * and rendered from the certificate_item layout, reusing a recycled view when the list passes one
 * in.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.security.cert.X509Certificate;
import java.util.Objects;

import ru.ralvitor.openvpnpluginservice.R;
import ru.ralvitor.openvpnpluginservice.utility.X509Utility;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

class CertificateItem extends BaseItem {
    private final X509Certificate mCertificate;

    CertificateItem(Pkcs11Token slot, Pkcs11TokenInfo itemTokenInfo, X509Certificate certificate) {
        super(slot, itemTokenInfo,
                X509Utility.getCertificateCommonName(certificate));

        mCertificate = Objects.requireNonNull(certificate);
    }

    @Override
    public int getViewType() {
        // The enum ordinal serves as the view type, so CERTIFICATE is 1 and TOKEN is 0. Reordering
        // Type changes these numbers.
        return Type.CERTIFICATE.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // A view is inflated only when none is passed in for reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.certificate_item, parent, false);
        }
        TextView label = convertView.findViewById(R.id.certificateLabel);
        // The label is always set, because a recycled view may still show another row's text.
        label.setText(getLabel());

        return convertView;
    }

    public X509Certificate getCertificate() {
        return mCertificate;
    }
}
