/*
 * Signs data on a token with the private key that belongs to a given certificate. signData first
 * digests the data through the given parameters, then finds the key and asks the session to sign
 * that digest with the parameters' mechanism. The key search compares the certificate's DER
 * encoding with the value of each X.509 certificate object on the token and, at the first match,
 * fetches the private key object with the same CKA_ID.
 */
package ru.ralvitor.openvpnpluginservice.businessrules.sign;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import ru.ralvitor.openvpnpluginservice.businessrules.exception.BusinessRuleException;
import ru.ralvitor.openvpnpluginservice.pkcs11.session.SessionWrapper;
import ru.ralvitor.pkcs11wrapper.attribute.Pkcs11ByteArrayAttribute;
import ru.ralvitor.pkcs11wrapper.attribute.longvalue.Pkcs11ObjectClassAttribute;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11AttributeType;
import ru.ralvitor.pkcs11wrapper.constant.standard.Pkcs11ObjectClass;
import ru.ralvitor.pkcs11wrapper.main.Pkcs11Session;
import ru.ralvitor.pkcs11wrapper.object.Pkcs11Object;
import ru.ralvitor.pkcs11wrapper.object.certificate.Pkcs11X509PublicKeyCertificateObject;
import ru.ralvitor.pkcs11wrapper.object.key.Pkcs11PrivateKeyObject;

/**
 * Signs on the token with the private key of a certificate: the key is the private key object
 * with the CKA_ID of the certificate object that holds this certificate.
 */
public class RsaSigner {
    /**
     * The session is taken from this wrapper on each signData call, not at construction.
     */
    private final SessionWrapper mSession;
    private final X509Certificate mCertificate;

    public RsaSigner(SessionWrapper session, X509Certificate certificate) {
        mSession = session;
        mCertificate = certificate;
    }

    /**
     * Only a certificate absent from the token is reported as BusinessRuleException; digest and
     * encoding errors become IllegalArgumentException.
     */
    public byte[] signData(byte[] data, RsaSignParams params) throws BusinessRuleException {
        Pkcs11Session session = mSession.getSession();
        byte[] digest;
        try {
            // The digest is computed before the key search, so parameters that cannot digest fail
            // without reading any objects on the token.
            digest = params.getDigest(data);
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
        return session.sign(params.getSignMechanism(), findPrivateKey(session), digest);
    }

    private Pkcs11PrivateKeyObject findPrivateKey(Pkcs11Session session) throws BusinessRuleException {
        byte[] encoded;
        try {
            // getEncoded yields the DER bytes, which must match a token certificate's value byte
            // for byte; a differently encoded copy of the same certificate will not match.
            encoded = mCertificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        for (Pkcs11X509PublicKeyCertificateObject certificate :
                session.getObjectManager().findObjectsAtOnce(Pkcs11X509PublicKeyCertificateObject.class)) {
            // The first certificate object whose value equals the encoding wins; later objects
            // with the same value are not examined.
            if (Arrays.equals(encoded, certificate.getValueAttributeValue(session).getByteArrayValue())) {
                // Template of two attributes: object class private key and the CKA_ID read from
                // the matching certificate object, so key and certificate are linked only through
                // equal IDs.
                Pkcs11Object key = session.getObjectManager().findSingleObject(Arrays.asList(
                        new Pkcs11ObjectClassAttribute(Pkcs11AttributeType.CKA_CLASS, Pkcs11ObjectClass.CKO_PRIVATE_KEY),
                        new Pkcs11ByteArrayAttribute(Pkcs11AttributeType.CKA_ID,
                                certificate.getIdAttributeValue(session).getByteArrayValue())));
                return (Pkcs11PrivateKeyObject) key;
            }
        }
        // Reached when no certificate object's value equals the encoding, including when the token
        // holds no certificate objects at all.
        throw new BusinessRuleException("Certificate not found on the token");
    }
}
