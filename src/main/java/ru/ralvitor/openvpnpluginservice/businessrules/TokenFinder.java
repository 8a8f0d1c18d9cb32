package ru.ralvitor.openvpnpluginservice.businessrules;

import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.ralvitor.openvpnpluginservice.pkcs11.Pkcs11LibraryModule;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11FacadeKt;
import ru.ralvitor.openvpnpluginservice.pkcs11.facade.Pkcs11LibraryProvider;
import ru.ralvitor.openvpnpluginservice.utility.Consumer;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Token;
import ru.ralvitor.shared.utility.Logger;

/**
 * Finds a present token by its serial number (compared without the blank padding of PKCS#11
 * text fields).
 */
public class TokenFinder {
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    public static Optional<Pkcs11Token> getBySerialNumber(Pkcs11LibraryModule module, String serialNumber) {
        for (Pkcs11Token token : module.getTokens()) {
            if (token.getTokenInfo().getSerialNumber().trim().equals(serialNumber.trim())) {
                return Optional.of(token);
            }
        }
        return Optional.empty();
    }

    /**
     * Looks on a background thread, holding the shared module while it looks, and hands the result
     * to the consumer on that thread. A failing look-up reports no token.
     */
    public static void getBySerialNumberAsync(String serialNumber, Consumer<Optional<Pkcs11Token>> consumer) {
        sExecutor.execute(() -> {
            Optional<Pkcs11Token> token;
            try (Pkcs11LibraryProvider provider = Pkcs11FacadeKt.makePkcs11LibraryProvider()) {
                token = getBySerialNumber(provider.get(), serialNumber);
            } catch (RuntimeException e) {
                Logger.w(TokenFinder.class.getName(), e, () -> "getBySerialNumberAsync");
                token = Optional.empty();
            }
            consumer.accept(token);
        });
    }
}
