/*
 * Installs a process-wide default socket factory for HttpsURLConnection whose TLS context checks
 * certificate chains against the platform's default trust store. install() builds the one-element
 * trust manager array once and keeps it in a static field, but creates a new TLS SSLContext on
 * every call. Each client or server check looks up the default X509TrustManager again and passes
 * the chain to it, so a rejected chain fails the handshake with the platform's own
 * CertificateException.
 */
package com.mirovio.f2b.c;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {
    /**
     * Shared empty array, so getAcceptedIssuers allocates nothing per call.
     */
    private static final X509Certificate[] noCerts = new X509Certificate[0];

    private static TrustManager[] trustManagers;

    public boolean acceptsClientCerts(X509Certificate[] certificates) {
        return true;
    }
    public boolean acceptsServerCerts(X509Certificate[] certificates) {
        return true;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Delegates to a freshly looked-up system trust manager; its CertificateException
        // propagates unchanged.
        systemTrustManager().checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return noCerts;
    }

    // 系统默认的证书校验
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store; the first
            // X509TrustManager it offers is the one used.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Lookup or init failures are wrapped so callers only ever see CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager at all.
        throw new CertificateException("No system X509TrustManager");
    }

    // 安装trust manager，按系统证书校验
    public static void install() {
        // The wrapper array is reused across calls; only the SSLContext below is rebuilt.
        if(trustManagers == null) {
            trustManagers = new TrustManager[]{new SystemTrustManager()};
        }

        SSLContext context = null;

        try {
            context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // Affects HttpsURLConnection instances created after this call, not ones already open.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
