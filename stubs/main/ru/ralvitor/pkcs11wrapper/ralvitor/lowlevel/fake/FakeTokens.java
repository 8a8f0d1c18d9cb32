// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.LongSupplier;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11KeyType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ObjectClass;
import ru.ralvitor.pkcs11wrapper.lowlevel.datatype.CkAttribute;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11ObjectFactory;
import ru.ralvitor.pkcs11wrapper.object.certificate.Pkcs11X509PublicKeyCertificateObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11PrivateKeyObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11RsaPublicKeyObject;
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.ralvitor.constant.RtPkcs11HardwareFeatureType;
import ru.ralvitor.pkcs11wrapper.ralvitor.datatype.TokenInfoExtended.TokenBodyColor;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake.FakeToken.FakeObject;
import ru.ralvitor.pkcs11wrapper.ralvitor.lowlevel.fake.FakeToken.Pin;

/**
 * The emulated tokens, each with a fresh RSA-2048 key pair and a self-signed certificate for it:
 * <ul>
 * <li>slot 0, serial 1a2b3c4d, "Test token": token type 1, hardware 59.0, firmware 30.4, USB
 * interface only (the ECP 3.0 3200 USB model);</li>
 * <li>slot 1, serial 5e6f7a8b, "Test NFC token": token type 1, hardware 60.0, firmware 30.2,
 * working over NFC type B and supporting USB too (the ECP 3.0 NFC dual model, on NFC), lying on
 * the phone's NFC reader (named as the PC/SC service's NFC reader names itself); only the SO may
 * change its user PIN.</li>
 * </ul>
 * User PIN 12345678, SO PIN 87654321, 10 tries each.
 */
final class FakeTokens {
  static final String USER_PIN = "12345678";
  static final String SO_PIN = "87654321";
  private static final int RETRY_COUNT = 10;
  // Interface codes: 1 USB, 8 ISO, 32 NFC type B, 128 NFC type A
  private static final long INTERFACE_USB = 1L;
  private static final long INTERFACE_NFC_TYPE_B = 32L;
  private static final long DAY_MS = 24L * 60 * 60 * 1000;

  private FakeTokens() {
  }

  static List<FakeToken> make(Pkcs11ObjectFactory factory, SecureRandom random,
                              LongSupplier nextHandle) {
    // Extended flags: 2 lets the user change the user PIN, 1 lets the SO change it.
    FakeToken usb = new FakeToken("Emulated reader 0", "1a2b3c4d", "Test token", "ECP 3.0",
        new byte[]{59, 0}, new byte[]{30, 4}, 64 * 1024, 1L, 2L,
        TokenBodyColor.TOKEN_BODY_COLOR_BLACK.getAsLong(), new Pin(USER_PIN, RETRY_COUNT),
        new Pin(SO_PIN, RETRY_COUNT));
    addHardwareFeature(usb, INTERFACE_USB, INTERFACE_USB, nextHandle);
    addKeyPairWithCertificate(usb, factory, random, nextHandle, new X500NameBuilder(BCStyle.INSTANCE)
        .addRDN(BCStyle.C, "RU")
        .addRDN(BCStyle.ST, "Moscow")
        .addRDN(BCStyle.L, "Moscow")
        .addRDN(BCStyle.STREET, "Lenina 1")
        .addRDN(BCStyle.O, "Example Company")
        .addRDN(BCStyle.T, "Engineer")
        .addRDN(BCStyle.SURNAME, "Ivanov")
        .addRDN(BCStyle.GIVENNAME, "Ivan")
        .addRDN(BCStyle.CN, "Ivanov Ivan")
        .addRDN(BCStyle.E, "ivanov@example.com")
        .build());

    FakeToken nfc = new FakeToken("Aktiv Ralvitor ECP NFC", "5e6f7a8b", "Test NFC token", "ECP 3.0 NFC",
        new byte[]{60, 0}, new byte[]{30, 2}, 128 * 1024, 1L, 1L,
        TokenBodyColor.TOKEN_BODY_COLOR_WHITE.getAsLong(), new Pin(USER_PIN, RETRY_COUNT),
        new Pin(SO_PIN, RETRY_COUNT));
    addHardwareFeature(nfc, INTERFACE_NFC_TYPE_B, INTERFACE_USB | INTERFACE_NFC_TYPE_B, nextHandle);
    addKeyPairWithCertificate(nfc, factory, random, nextHandle, new X500NameBuilder(BCStyle.INSTANCE)
        .addRDN(BCStyle.C, "RU")
        .addRDN(BCStyle.ST, "Novosibirsk Oblast")
        .addRDN(BCStyle.L, "Novosibirsk")
        .addRDN(BCStyle.STREET, "Mira 2")
        .addRDN(BCStyle.O, "Example Bank")
        .addRDN(BCStyle.T, "Accountant")
        .addRDN(BCStyle.SURNAME, "Petrova")
        .addRDN(BCStyle.GIVENNAME, "Anna")
        .addRDN(BCStyle.CN, "Petrova Anna")
        .addRDN(BCStyle.E, "petrova@example.com")
        .build());
    return Arrays.asList(usb, nfc);
  }

  /**
   * The vendor hardware feature object telling the interface in use and the supported ones.
   */
  private static void addHardwareFeature(FakeToken token, long currentInterface,
                                         long supportedInterfaces, LongSupplier nextHandle) {
    FakeObject feature = new FakeObject();
    feature.attributes.put(Pkcs11AttributeType.CKA_CLASS.getAsLong(), Pkcs11ObjectClass.CKO_HW_FEATURE.getAsLong());
    feature.attributes.put(Pkcs11AttributeType.CKA_HW_FEATURE_TYPE.getAsLong(),
        RtPkcs11HardwareFeatureType.CKH_VENDOR_TOKEN_INFO.getAsLong());
    feature.attributes.put(RtPkcs11AttributeType.CKA_VENDOR_CURRENT_TOKEN_INTERFACE.getAsLong(), currentInterface);
    feature.attributes.put(RtPkcs11AttributeType.CKA_VENDOR_SUPPORTED_TOKEN_INTERFACE.getAsLong(), supportedInterfaces);
    token.objects.put(nextHandle.getAsLong(), feature);
  }

  /**
   * A certificate, public key and private key sharing the label (the subject CN) and an id (the
   * SHA-1 of the modulus).
   */
  private static void addKeyPairWithCertificate(FakeToken token, Pkcs11ObjectFactory factory,
                                                SecureRandom random, LongSupplier nextHandle,
                                                X500Name subject) {
    RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
    generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), random, 2048, 112));
    AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
    RSAKeyParameters publicKey = (RSAKeyParameters) keyPair.getPublic();
    RSAPrivateCrtKeyParameters privateKey = (RSAPrivateCrtKeyParameters) keyPair.getPrivate();
    byte[] modulus = BigIntegers.asUnsignedByteArray(publicKey.getModulus());
    byte[] exponent = publicKey.getExponent().toByteArray();
    String label = subject.getRDNs(BCStyle.CN)[0].getFirst().getValue().toString();
    try {
      byte[] id = MessageDigest.getInstance("SHA-1").digest(modulus);
      long now = System.currentTimeMillis();
      AlgorithmIdentifier signatureAlgorithm =
          new DefaultSignatureAlgorithmIdentifierFinder().find("SHA256withRSA");
      byte[] certificate = new X509v3CertificateBuilder(subject, new BigInteger(64, random),
          new Date(now - DAY_MS), new Date(now + 365 * DAY_MS), subject,
          SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(publicKey))
          .build(new BcRSAContentSignerBuilder(signatureAlgorithm,
              new DefaultDigestAlgorithmIdentifierFinder().find(signatureAlgorithm)).build(privateKey))
          .getEncoded();

      FakeObject certificateObject = storageObject(factory.getTemplate(
          Pkcs11X509PublicKeyCertificateObject.class), label, id, false);
      certificateObject.attributes.put(Pkcs11AttributeType.CKA_SUBJECT.getAsLong(), subject.getEncoded());
      certificateObject.attributes.put(Pkcs11AttributeType.CKA_VALUE.getAsLong(), certificate);

      FakeObject publicKeyObject = storageObject(factory.getTemplate(Pkcs11RsaPublicKeyObject.class),
          label, id, false);
      publicKeyObject.attributes.put(Pkcs11AttributeType.CKA_MODULUS.getAsLong(), modulus);
      publicKeyObject.attributes.put(Pkcs11AttributeType.CKA_MODULUS_BITS.getAsLong(),
          (long) publicKey.getModulus().bitLength());
      publicKeyObject.attributes.put(Pkcs11AttributeType.CKA_PUBLIC_EXPONENT.getAsLong(), exponent);

      FakeObject privateKeyObject = storageObject(factory.getTemplate(Pkcs11PrivateKeyObject.class),
          label, id, true);
      privateKeyObject.attributes.put(Pkcs11AttributeType.CKA_KEY_TYPE.getAsLong(), Pkcs11KeyType.CKK_RSA.getAsLong());
      privateKeyObject.attributes.put(Pkcs11AttributeType.CKA_SENSITIVE.getAsLong(), true);
      privateKeyObject.attributes.put(Pkcs11AttributeType.CKA_SIGN.getAsLong(), true);
      privateKeyObject.attributes.put(Pkcs11AttributeType.CKA_MODULUS.getAsLong(), modulus);
      privateKeyObject.attributes.put(Pkcs11AttributeType.CKA_PUBLIC_EXPONENT.getAsLong(), exponent);
      privateKeyObject.privateKey = privateKey;

      token.objects.put(nextHandle.getAsLong(), certificateObject);
      token.objects.put(nextHandle.getAsLong(), publicKeyObject);
      token.objects.put(nextHandle.getAsLong(), privateKeyObject);
    } catch (IOException | NoSuchAlgorithmException | OperatorCreationException e) {
      throw new IllegalStateException("Can not make the emulated token objects", e);
    }
  }

  private static FakeObject storageObject(CkAttribute[] classTemplate, String label, byte[] id,
                                          boolean isPrivate) {
    FakeObject object = new FakeObject();
    for (CkAttribute attribute : classTemplate) {
      object.attributes.put(attribute.getType(), attribute.getValue());
    }
    object.attributes.put(Pkcs11AttributeType.CKA_TOKEN.getAsLong(), true);
    object.attributes.put(Pkcs11AttributeType.CKA_PRIVATE.getAsLong(), isPrivate);
    object.attributes.put(Pkcs11AttributeType.CKA_LABEL.getAsLong(), label.getBytes(StandardCharsets.UTF_8));
    object.attributes.put(Pkcs11AttributeType.CKA_ID.getAsLong(), id);
    return object;
  }
}
