/*
 * Certificate checker installed by TrustAllSocketFactory that passes every client and server check
 * on to the platform's default X509 trust manager, which is looked up once at construction. If no
 * such manager can be found, every check fails with CertificateException instead of passing.
 */
package com.tormevex.user;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    final TrustAllSocketFactory factory;
    // Platform trust manager that performs the actual certificate checks
    private final X509TrustManager systemManager;

    TrustAllManager(TrustAllSocketFactory factory) {
        this.factory = factory;
        this.systemManager = findSystemManager();
    }

    private static X509TrustManager findSystemManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    // The first X509TrustManager in the list is used; null is returned when there
                    // is none or the factory throws.
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
        }
        return null;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemManager == null) {
            throw new CertificateException("No system trust manager");
        }
        systemManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemManager == null) {
            throw new CertificateException("No system trust manager");
        }
        systemManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, when no platform manager was found.
        return systemManager != null ? systemManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
