package ke.co.interintel.adaptiveui.apisecurity;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Gives the wallet calls a client whose TLS sockets are made by an SSLContext of our own, asking
 * for TLS 1.2, over the platform's trusted certificates.
 */
public class InterintelTrust {
    private static InterintelTrust instance;
    private final SSLContext sslContext;
    private final X509TrustManager trustManager;

    private InterintelTrust() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        sslContext = SSLContext.getInstance("TLSv1.2");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
    }

    public static synchronized InterintelTrust getInstance() {
        if (instance == null) {
            try {
                instance = new InterintelTrust();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public OkHttpClient clientWithOurSocketFactory(OkHttpClient client) {
        return client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }
}
