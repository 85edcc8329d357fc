/*
 * Trust manager that accepts a certificate chain when either the platform's default trust store or
 * an optional extra KeyStore accepts it. Each check asks the default manager first and consults
 * the custom one only after the default rejects the chain. Without a custom store, the class
 * behaves like the default manager alone.
 */
package com.valsafen.android.internal.util.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CustomTrustManager implements X509TrustManager {

    /**
     * Built in the field initializer, which runs before either constructor body. Passing a null
     * KeyStore to the factory selects the platform's default trust material.
     */
    private X509TrustManager defaultTrustManager = createTrustManager(null);
    private X509TrustManager customTrustManager;

    public CustomTrustManager(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        customTrustManager = createTrustManager(keyStore);
    }

    public CustomTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        customTrustManager = null;
    }

    /**
     * Returns the first X509TrustManager the default-algorithm factory yields for the store, and
     * throws KeyStoreException if none is present.
     */
    private X509TrustManager createTrustManager(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);

        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }

        throw new KeyStoreException("Unable to create trustmanager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            defaultTrustManager.checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            if (customTrustManager == null) {
                throw e;
            }

            customTrustManager.checkClientTrusted(chain, authType);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        try {
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            if (customTrustManager == null) {
                throw e;
            }

            customTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (customTrustManager == null) {
            return defaultTrustManager.getAcceptedIssuers();
        }

        // Default issuers come first, then the custom ones.
        return concat(defaultTrustManager.getAcceptedIssuers(), customTrustManager.getAcceptedIssuers());
    }

    /**
     * Builds an array of a's runtime component type holding a, then b. For example, lengths 3 and
     * 2 give a length-5 array with b at indices 3 and 4.
     */
    private static <T> T[] concat(T[] a, T[] b) {
        final int alen = a.length;
        final int blen = b.length;
        final T[] result = (T[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), alen + blen);
        System.arraycopy(a, 0, result, 0, alen);
        System.arraycopy(b, 0, result, alen, blen);
        return result;
    }
}
