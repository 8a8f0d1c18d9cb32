package ru.ralvitor.openvpnpluginservice.pkcs11.tokenmanager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.ralvitor.pkcs11wrapper.main.Pkcs11BaseModule;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Slot;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;

/**
 * Keeps one Pkcs11Token per slot while a token is present in it, so every caller (and the per-token
 * thread pool) sees the same token object.
 */
public class Pkcs11TokenManager {
    private final Map<Long, Pkcs11Token> mTokens = new LinkedHashMap<>();

    /**
     * Asks the module for the slots with a token present; tokens of slots now empty are dropped.
     */
    public synchronized List<Pkcs11Token> getTokens(Pkcs11BaseModule module) {
        Map<Long, Pkcs11Token> present = new LinkedHashMap<>();
        for (Pkcs11Slot slot : module.getSlotList(true)) {
            Pkcs11Token token = mTokens.get(slot.getId());
            present.put(slot.getId(), token != null ? token : slot.getToken());
        }
        mTokens.clear();
        mTokens.putAll(present);
        return new ArrayList<>(present.values());
    }

    public synchronized void clear() {
        mTokens.clear();
    }
}
