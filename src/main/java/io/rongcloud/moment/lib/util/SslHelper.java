/*
 * Eager singleton that builds a TLS socket factory and an X509 trust manager from the platform's
 * default trust store, for an HTTP client to use together.
 */
package io.rongcloud.moment.lib.util;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS set-up of the moments HTTP client: the platform's trusted certificates.
 */
public class SslHelper {
    /**
     * Built when the class loads. A failure here surfaces as ExceptionInInitializerError on first
     * use.
     */
    private static final SslHelper INSTANCE = new SslHelper();
    private X509TrustManager trustManager;
    private SSLSocketFactory socketFactory;

    public static SslHelper getInstance() {
        return INSTANCE;
    }

    private SslHelper() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted certificates.
            factory.init((KeyStore) null);
            // Every X509 manager is checked in turn, and the last one found is kept.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate. Null randomness means the default
            // source.
            context.init(null, new TrustManager[]{trustManager}, null);
            socketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public SSLSocketFactory sslSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager trustManager() {
        return trustManager;
    }
}
