// A stand-in for CryptoPro JCSP, written from its callers (RtApplication, CryptoProApiStub).
package ru.CryptoPro.JCSP;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.CryptoPro.JCSP.params.DefaultCSPProvider;

/**
 * The provider "JCSP". Every KeyStore type is a slot (reader) name; the containers of each slot are
 * kept in memory under their unique names. A key store opens only while the CSP's licence is valid.
 */
public final class JCSP extends Provider {
    public static final String PROVIDER_NAME = "JCSP";

    private static final Map<String, Map<String, Object[]>> SLOTS = new ConcurrentHashMap<>();

    public JCSP() {
        super(PROVIDER_NAME, "1.0", "CryptoPro JCSP stand-in: key stores per slot");
    }

    @Override
    public synchronized Service getService(String type, String algorithm) {
        if (!"KeyStore".equals(type)) return super.getService(type, algorithm);
        return new Service(this, type, algorithm, SlotKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new SlotKeyStore(algorithm);
            }
        };
    }

    private static final class SlotKeyStore extends KeyStoreSpi {
        private final String slot;
        private Map<String, Object[]> containers;

        SlotKeyStore(String slot) {
            this.slot = slot;
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            if (!CSPConfig.getCSPProviderInfo().getLicense().isValid())
                throw new IOException("CryptoPro CSP licence is not valid, key store " + slot + " cannot be opened");
            containers = SLOTS.computeIfAbsent(slot, s -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }

        @Override
        public Enumeration<String> engineAliases() {
            List<String> aliases = new ArrayList<>();
            for (String name : containers.keySet())
                aliases.add(DefaultCSPProvider.getNameType() == 1 ? name : name.substring(name.lastIndexOf('\\') + 1));
            return Collections.enumeration(aliases);
        }

        private Object[] find(String alias) {
            Object[] entry = containers.get(alias);
            if (entry != null) return entry;
            for (Map.Entry<String, Object[]> e : containers.entrySet())
                if (e.getKey().endsWith("\\" + alias)) return e.getValue();
            return null;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            Object[] entry = find(alias);
            return entry == null ? null : (Key) entry[0];
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate == null ? null : new Certificate[]{certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Object[] entry = find(alias);
            return entry == null ? null : (Certificate) entry[1];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Unlike a KeyStoreSpi that records when each entry was made, this stub returns the
            // time of the call for any alias it finds.
            return find(alias) == null ? null : new Date();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            containers.put(alias, new Object[]{key, chain == null || chain.length == 0 ? null : chain[0]});
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            Object[] entry = find(alias);
            containers.put(alias, new Object[]{entry == null ? null : entry[0], cert});
        }

        @Override
        public void engineDeleteEntry(String alias) {
            containers.remove(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return find(alias) != null;
        }

        @Override
        public int engineSize() {
            return containers.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineGetKey(alias, null) != null;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            Object[] entry = find(alias);
            return entry != null && entry[0] == null;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Object[]> e : containers.entrySet())
                if (cert.equals(e.getValue()[1])) return e.getKey();
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            // Containers stay in memory; there is nothing to write.
        }
    }
}
