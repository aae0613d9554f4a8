/*
 * Builds a TLS SSLContext for client connections. init takes key managers from WSEncryptUtil and
 * wraps the platform's default X509 trust manager, then initializes the context with both;
 * getSslContext hands the result out afterwards. init must run first, or getSslContext returns
 * null. If either manager set is null or empty, init logs a warning and throws. sslContext has
 * already been created by then but is never initialized.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.net.websocket.encrypt.WSEncryptUtil;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ClientSslContextFactory {

    private Context context;

    private SSLContext sslContext;


    public void init(Context context) throws Exception {
        this.context = context;
        sslContext = SSLContext.getInstance("TLS");
        KeyManager keyManagers[] = loadKeyManagers(this.context);
        if (keyManagers == null || keyManagers.length == 0) {
            QGLog.logWarn("ClientSslContextFactory" ,"get keyManagers failed");
            throw new Exception("get clientSSLContext failed");
        }

        TrustManager trustManagers[] = createTrustManagers();
        if (trustManagers == null || trustManagers.length == 0) {
            QGLog.logWarn("ClientSslContextFactory" , "get trustManagers failed");
            throw new Exception("get clientSSLContext failed");
        }

        // A null SecureRandom makes SSLContext use its default source of randomness.
        sslContext.init(keyManagers, trustManagers, null);
    }

    private KeyManager[] loadKeyManagers(Context context) {
        return WSEncryptUtil.getKeyManagers(context);
    }

    private TrustManager[] createTrustManagers() throws Exception {
        TrustManagerFactory trustManagerFactory = null;
        // Initializing with a null KeyStore makes the factory use the platform's default trusted
        // CA certificates.
        trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);

        TrustManager trustManagers[] = trustManagerFactory.getTrustManagers();
        X509TrustManager delegate = null;
        // Takes the first X509TrustManager the factory offers; if there is none, delegate stays
        // null.
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                delegate = (X509TrustManager) trustManager;
                break;
            }
        }

        final X509TrustManager finalDelegate = delegate;
        // Always returns exactly one wrapping manager, so the emptiness check in init cannot fail
        // on this path. Each check is forwarded to the delegate.
        return new TrustManager[] { new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
                try {
                    finalDelegate.checkClientTrusted(x509Certificates, s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
                // With no platform trust manager, every server chain is rejected with a
                // CertificateException rather than a NullPointerException.
                if (finalDelegate == null) {
                    throw new CertificateException("no default X509TrustManager");
                }
                finalDelegate.checkServerTrusted(x509Certificates, s);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                try {
                    return finalDelegate.getAcceptedIssuers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }};
    }

    /**
     * Null until init has run; after a failed init it is an SSLContext that was never initialized.
     */
    public SSLContext getSslContext() {
        return sslContext;
    }

}
