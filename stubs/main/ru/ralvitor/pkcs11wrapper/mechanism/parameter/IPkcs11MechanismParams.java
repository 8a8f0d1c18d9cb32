// Stand-in for the token maker's PKCS#11 wrapper library, written from its callers.
package ru.ralvitor.pkcs11wrapper.mechanism.parameter;

/**
 * Parameter of a mechanism (the pParameter of CK_MECHANISM).
 */
public interface IPkcs11MechanismParams {
}
