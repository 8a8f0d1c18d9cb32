package ru.ralvitor.openvpnpluginservice;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.NativeLongByReference;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * Test token: Debian's softhsm2 module stands under the name librtpkcs11ecp.so in the directory of
 * jna.library.path, with its config at SOFTHSM2_CONF (both set by the pom's surefire config). A
 * token is initialised with softhsm2-util and gets an RSA key (imported with softhsm2-util) and its
 * certificate, issued by a test CA and written with C_CreateObject.
 */
public final class SoftHsmToken {
    public static final String PIN = "12345678";
    public static final String LABEL = "OpenVPN test";
    private static final String[] MODULES = {
            "/usr/lib/softhsm/libsofthsm2.so",
            "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
            "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so",
            "/usr/local/lib/softhsm/libsofthsm2.so"};

    public static String serialNumber;
    public static X509Certificate certificate;
    public static X509Certificate caCertificate;

    private SoftHsmToken() {
    }

    public static synchronized void setUp() throws Exception {
        if (serialNumber != null) {
            return;
        }
        Path conf = Paths.get(System.getenv("SOFTHSM2_CONF"));
        Path tokens = conf.resolveSibling("tokens");
        deleteRecursively(conf.getParent());
        Files.createDirectories(tokens);
        Files.writeString(conf, "directories.tokendir = " + tokens + "\nobjectstore.backend = file\nlog.level = ERROR\n");
        Path libraryDirectory = Paths.get(System.getProperty("jna.library.path"));
        Files.createDirectories(libraryDirectory);
        Path library = libraryDirectory.resolve("librtpkcs11ecp.so");
        Files.deleteIfExists(library);
        Files.createSymbolicLink(library, findModule());

        run("--init-token", "--free", "--label", LABEL, "--so-pin", "87654321", "--pin", PIN);
        Matcher serial = Pattern.compile("Serial number:\\s+(\\S+)\\s+Initialized:\\s+yes").matcher(run("--show-slots"));
        if (!serial.find()) {
            throw new IllegalStateException("softhsm2 token not initialised");
        }

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair caKeys = generator.generateKeyPair();
        KeyPair keys = generator.generateKeyPair();
        X500Principal caName = new X500Principal("CN=OpenVPN test CA");
        caCertificate = issue(caName, caName, caKeys, caKeys.getPrivate());
        certificate = issue(caName, new X500Principal("CN=OpenVPN test client"), keys, caKeys.getPrivate());

        Path key = conf.resolveSibling("key.pem");
        Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n");
        run("--import", key.toString(), "--token", LABEL, "--label", "client", "--id", "01", "--pin", PIN);
        writeCertificate(certificate);
        serialNumber = serial.group(1);
    }

    private static Path findModule() {
        for (String module : MODULES) {
            if (Files.exists(Paths.get(module))) {
                return Paths.get(module);
            }
        }
        throw new IllegalStateException("softhsm2 is not installed (libsofthsm2.so not found)");
    }

    private static X509Certificate issue(X500Principal issuer, X500Principal subject, KeyPair keys,
                                         PrivateKey issuerKey) throws Exception {
        long now = System.currentTimeMillis();
        return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(issuer,
                BigInteger.valueOf(now), new Date(now - 60_000), new Date(now + 86_400_000L), subject,
                keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
    }

    private static String run(String... arguments) throws IOException, InterruptedException {
        String[] command = new String[arguments.length + 1];
        command[0] = "softhsm2-util";
        System.arraycopy(arguments, 0, command, 1, arguments.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IllegalStateException("softhsm2-util failed: " + output);
        }
        return output;
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (Files.isDirectory(path, java.nio.file.LinkOption.NOFOLLOW_LINKS)) {
            try (var children = Files.list(path)) {
                for (Path child : (Iterable<Path>) children::iterator) {
                    deleteRecursively(child);
                }
            }
        }
        Files.deleteIfExists(path);
    }

    // ---- the certificate object, written through the module's own C functions ----

    public interface Cryptoki extends Library {
        NativeLong C_Initialize(Pointer args);

        NativeLong C_Finalize(Pointer reserved);

        NativeLong C_GetSlotList(byte tokenPresent, NativeLong[] slots, NativeLongByReference count);

        NativeLong C_OpenSession(NativeLong slot, NativeLong flags, Pointer application, Pointer notify,
                                 NativeLongByReference session);

        NativeLong C_Login(NativeLong session, NativeLong userType, byte[] pin, NativeLong pinLength);

        NativeLong C_CreateObject(NativeLong session, CkAttribute[] template, NativeLong count,
                                  NativeLongByReference object);
    }

    @Structure.FieldOrder({"type", "pValue", "ulValueLen"})
    public static class CkAttribute extends Structure {
        public NativeLong type;
        public Pointer pValue;
        public NativeLong ulValueLen;

        void set(long attributeType, byte[] value) {
            type = new NativeLong(attributeType);
            Memory memory = new Memory(value.length);
            memory.write(0, value, 0, value.length);
            pValue = memory;
            ulValueLen = new NativeLong(value.length);
        }
    }

    private static void writeCertificate(X509Certificate certificate) throws Exception {
        Cryptoki cryptoki = Native.load("rtpkcs11ecp", Cryptoki.class);
        check(cryptoki.C_Initialize(null));
        try {
            NativeLong[] slots = new NativeLong[4];
            NativeLongByReference count = new NativeLongByReference(new NativeLong(slots.length));
            check(cryptoki.C_GetSlotList((byte) 1, slots, count));
            NativeLongByReference session = new NativeLongByReference();
            // The initialised token is the first slot; the free one comes after it.
            check(cryptoki.C_OpenSession(slots[0], new NativeLong(6) /* CKF_SERIAL_SESSION | CKF_RW_SESSION */,
                    null, null, session));
            byte[] pin = PIN.getBytes(StandardCharsets.US_ASCII);
            check(cryptoki.C_Login(session.getValue(), new NativeLong(1) /* CKU_USER */, pin, new NativeLong(pin.length)));
            CkAttribute[] template = (CkAttribute[]) new CkAttribute().toArray(7);
            template[0].set(0x0 /* CKA_CLASS */, ulong(1 /* CKO_CERTIFICATE */));
            template[1].set(0x80 /* CKA_CERTIFICATE_TYPE */, ulong(0 /* CKC_X_509 */));
            template[2].set(0x1 /* CKA_TOKEN */, new byte[]{1});
            template[3].set(0x3 /* CKA_LABEL */, "client".getBytes(StandardCharsets.UTF_8));
            template[4].set(0x102 /* CKA_ID */, new byte[]{1});
            template[5].set(0x101 /* CKA_SUBJECT */, certificate.getSubjectX500Principal().getEncoded());
            template[6].set(0x11 /* CKA_VALUE */, certificate.getEncoded());
            for (CkAttribute attribute : template) {
                attribute.write();
            }
            check(cryptoki.C_CreateObject(session.getValue(), template, new NativeLong(template.length),
                    new NativeLongByReference()));
        } finally {
            cryptoki.C_Finalize(null);
        }
    }

    private static byte[] ulong(long value) {
        Memory memory = new Memory(Native.LONG_SIZE);
        if (Native.LONG_SIZE == 8) {
            memory.setLong(0, value);
        } else {
            memory.setInt(0, (int) value);
        }
        return memory.getByteArray(0, Native.LONG_SIZE);
    }

    private static void check(NativeLong rv) {
        if (rv.longValue() != 0) {
            throw new IllegalStateException("PKCS#11 error 0x" + Long.toHexString(rv.longValue()));
        }
    }
}
