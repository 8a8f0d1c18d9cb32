/*
 * Contract for rows in the certificate list: each row names its token, reports a view type and
 * builds its own view. Type ordinals serve as the view type numbers.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

interface Item {
    Pkcs11Token getToken();

    enum Type {
        TOKEN,
        CERTIFICATE;
    }

    int getViewType();

    View getView(LayoutInflater inflater, View convertView, ViewGroup parent);
}
