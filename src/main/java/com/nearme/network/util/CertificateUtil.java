/*
 * Helpers that take X.509 certificates out of a KeyStore and read a host name from a certificate.
 * loadCertificates sorts a whole store by alias prefix into collections the caller owns,
 * getCertificates looks up named aliases, and getSubjectAltHost returns the first DNS name. Every
 * method swallows errors and returns null or whatever it gathered before the error.
 */
package com.nearme.network.util;

import android.text.TextUtils;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class CertificateUtil {
    public static void loadCertificates(KeyStore store, List<X509Certificate> userCerts,
                                        Map<X509Certificate, String> systemCerts) {
        // Any null argument makes this a no-op; the collections are filled in place, not replaced.
        if (store == null || userCerts == null || systemCerts == null) {
            return;
        }
        try {
            Enumeration<String> aliases = store.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                Certificate cert = store.getCertificate(alias);
                if (cert == null || !(cert instanceof X509Certificate)) {
                    continue;
                }
                // Aliases with neither prefix are skipped; system certificates are map keys with
                // their alias as value, so an equal certificate seen twice keeps the last alias.
                if (alias.startsWith("user:")) {
                    userCerts.add((X509Certificate) cert);
                } else if (alias.startsWith("system:")) {
                    systemCerts.put((X509Certificate) cert, alias);
                }
            }
        } catch (Throwable t) {
            // An error stops the walk, leaving already added certificates in the collections.
            t.printStackTrace();
        }
    }

    public static String getSubjectAltHost(X509Certificate certificate) {
        try {
            Collection<List<?>> values = certificate.getSubjectAlternativeNames();
            if (values != null) {
                for (List<?> sani : values) {
                    for (int i = 0; i < sani.size(); i++) {
                        String type = sani.get(i).toString();
                        // type 2 is a dNSName entry; its value follows the type
                        if (!TextUtils.isEmpty(type) && type.equals("2")) {
                            String host = sani.get(i + 1).toString();
                            // A wildcard name loses its leading "*.", so "*.example.com" gives
                            // "example.com"; only the first DNS entry is returned.
                            if (!TextUtils.isEmpty(host) && host.startsWith("*.")) {
                                return host.substring(2);
                            } else {
                                return host;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
        }

        // Reached when there is no SAN extension, no DNS entry, or any error such as a missing
        // value after the type.
        return null;
    }

    public static X509Certificate[] getCertificates(final List<String> certAliases,
                                                    final KeyStore ks) {
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        if (ks != null && certAliases != null && certAliases.size() > 0) {
            try {
                for (String alias : certAliases) {
                    Certificate cert = ks.getCertificate(alias);
                    if (cert != null && cert instanceof X509Certificate) {
                        certs.add((X509Certificate) cert);
                    }
                }
            } catch (Throwable t) {
            }
        }
        // No usable alias yields null, not an empty array; an error partway keeps the certificates
        // found before it, in alias order.
        if (certs.size() <= 0) {
            return null;
        }
        int i = 0;
        X509Certificate[] certsArray = new X509Certificate[certs.size()];
        while (i < certs.size()) {
            certsArray[i] = certs.get(i);
            i++;
        }
        return certsArray;
    }
}
