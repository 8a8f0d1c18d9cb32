// A stand-in for CryptoPro JCSP, written from its callers (CryptoProApiStub).
package ru.CryptoPro.JCSP.Key;

/** A key held by the CSP, which knows its size in bits. */
public interface JCSPSpecKey extends java.security.Key {
    int getKeySize();
}
