/*
 * Runs the base blacklist check first, so any failure there stops the handshake before the anchor
 * lookup. The user-anchor check takes effect only when both the reflective lookup and the keystore
 * alias lookup succeed; an error in either skips it and the chain passes.
 */
package app.instant;

import com.nearme.network.cache.CertificateBlacklist;
import com.nearme.network.exception.ProxyCertificateException;

import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The blacklist trust manager for platform trust managers that offer
 * findTrustAnchorByIssuerAndSignature. After the usual checks it looks up the anchor of the chain;
 * an anchor the user installed (alias "user:" in AndroidCAStore), as an intercepting proxy would
 * present, fails with ProxyCertificateException.
 */
public class ExtendedBlacklistTrustManager extends BlacklistTrustManager {

    public ExtendedBlacklistTrustManager(X509TrustManager trustManager, CertificateBlacklist blackList) {
        super(trustManager, blackList);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        super.checkServerTrusted(chain, authType);
        // The last certificate of the chain is the one nearest the root, and its issuer and
        // signature identify the anchor.
        X509Certificate anchor = findAnchor(chain[chain.length - 1]);
        if (anchor != null && isUserInstalled(anchor)) {
            throw new CertificateException(new ProxyCertificateException(
                    "chain anchored at a user certificate: " + anchor.getSubjectDN()));
        }
    }

    private X509Certificate findAnchor(X509Certificate top) {
        try {
            // getDeclaredMethod sees only methods declared on the trust manager's own runtime
            // class, not inherited ones. A missing method lands in the catch and returns null.
            Method method = trustManager.getClass().getDeclaredMethod(
                    "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            method.setAccessible(true);
            TrustAnchor anchor = (TrustAnchor) method.invoke(trustManager, top);
            return anchor == null ? null : anchor.getTrustedCert();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isUserInstalled(X509Certificate anchor) {
        try {
            KeyStore store = KeyStore.getInstance("AndroidCAStore");
            store.load(null);
            // Aliases in this store start with "user:" for certificates the user added and
            // "system:" for built-in ones. An anchor that is not in the store has a null alias.
            String alias = store.getCertificateAlias(anchor);
            return alias != null && alias.startsWith("user:");
        } catch (Exception e) {
            return false;
        }
    }
}
