/*
 * Builds the heading row for one token and reuses a recycled view when the adapter passes one in.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.ralvitor.openvpnpluginservice.R;
import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

/**
 * List row heading a token's certificates, labelled with the token label.
 */
class TokenItem extends BaseItem {
    TokenItem(Pkcs11Token token, Pkcs11TokenInfo itemTokenInfo) {
        // Trimmed because PKCS#11 token labels are padded with spaces to a fixed length.
        super(token, itemTokenInfo, itemTokenInfo.getLabel().trim());
    }

    @Override
    public int getViewType() {
        // The ordinal of TOKEN stays below Item.Type.values().length, which is the adapter's view
        // type count.
        return Type.TOKEN.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        // Inflated only when no recycled view is passed in; attachToRoot is false because the list
        // attaches the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.token_item, parent, false);
        }
        TextView label = convertView.findViewById(R.id.tokenLabel);
        label.setText(getLabel());

        return convertView;
    }
}
