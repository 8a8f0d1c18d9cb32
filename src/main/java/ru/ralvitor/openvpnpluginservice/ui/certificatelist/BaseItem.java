/*
 * Shared base for list rows: stores the token, the token info and a display label. Each is
 * required non-null at construction, and subclasses supply the view type and view creation.
 */
package ru.ralvitor.openvpnpluginservice.ui.certificatelist;

import java.util.Objects;

import ru.ralvitor.pkcs11wrapper.datatype.Pkcs11TokenInfo;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

abstract class BaseItem implements Item {
    private final Pkcs11Token mToken;

    private final Pkcs11TokenInfo mItemTokenInfo;

    private final String mLabel;

    /**
     * Any null argument throws NullPointerException, so the getters never return null.
     */
    BaseItem(Pkcs11Token token, Pkcs11TokenInfo itemTokenInfo, String label) {
        mToken = Objects.requireNonNull(token);
        mItemTokenInfo = Objects.requireNonNull(itemTokenInfo);
        mLabel = Objects.requireNonNull(label);
    }

    String getLabel() {
        return mLabel;
    }

    @Override
    public Pkcs11Token getToken() {
        return mToken;
    }

    public Pkcs11TokenInfo getItemTokenInfo() {
        return mItemTokenInfo;
    }
}
