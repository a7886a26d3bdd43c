/*
 * Builds a socket factory for two-way TLS. The given X.509 certificate streams fill an in-memory
 * trust store, and the key store is loaded from a BKS stream with one password. Both are then used
 * to initialise a TLS context. The first trust manager is returned with the factory so callers can
 * pass both together.
 */
package cn.alvarel.alvarel2cv3.utils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup that trusts the given CA certificates and presents the client key of a BKS key store.
 */
public class SslUtils {

    public static class SslConfig {
        public SSLSocketFactory sslSocketFactory;
        public X509TrustManager trustManager;
    }

    public static SslConfig getSslConfig(InputStream[] certificates, InputStream bksFile, String password) {
        try {
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, trustManagers, null);
            SslConfig config = new SslConfig();
            config.sslSocketFactory = sslContext.getSocketFactory();
            // Takes the first trust manager from the default factory; if it were not an
            // X509TrustManager, the cast would throw and be wrapped below.
            config.trustManager = (X509TrustManager) trustManagers[0];
            return config;
        } catch (Exception e) {
            // Every failure surfaces as an unchecked IllegalStateException, whether it is a wrong
            // password, an unreadable certificate or a missing algorithm.
            throw new IllegalStateException(e);
        }
    }

    private static TrustManager[] prepareTrustManager(InputStream[] certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so only the given certificates become trusted.
        keyStore.load(null);
        int index = 0;
        for (InputStream certificate : certificates) {
            Certificate ca = certificateFactory.generateCertificate(certificate);
            // Aliases are the loop positions "0", "1", "2" and so on, which gives each certificate
            // a distinct entry.
            keyStore.setCertificateEntry(Integer.toString(index++), ca);
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        return trustManagerFactory.getTrustManagers();
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) throws Exception {
        KeyStore clientKeyStore = KeyStore.getInstance("BKS");
        clientKeyStore.load(bksFile, password.toCharArray());
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The same password both opens the store and unlocks its private keys.
        keyManagerFactory.init(clientKeyStore, password.toCharArray());
        return keyManagerFactory.getKeyManagers();
    }
}
