// Stand-in for the interface of the OpenVPN for Android host (its public external-certificate API),
// written from the methods OpenVpnPluginService implements; the method order gives the
// transaction codes the host uses.
package de.blinkt.openvpn.api;

interface ExternalCertificateProvider {
    byte[] getSignedData(String alias, in byte[] data);

    byte[] getCertificateChain(String alias);

    Bundle getCertificateMetaData(String alias);

    byte[] getSignedDataWithExtra(String alias, in byte[] data, in Bundle extra);
}
