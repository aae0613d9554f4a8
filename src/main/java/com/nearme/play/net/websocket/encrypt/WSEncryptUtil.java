/*
 * Wraps a native library that encrypts text and produces a signing input. It also loads a PKCS12
 * client key store from the app's assets and turns it into key managers. The library is loaded
 * when the class is first initialized, so every use of the class depends on that load. The key
 * helpers report failure by printing the stack trace and returning null instead of throwing.
 */
package com.nearme.play.net.websocket.encrypt;

import com.nearme.common.util.HashUtil;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;

public class WSEncryptUtil {

    static {
        // Runs once at class initialization. If the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown here and the class cannot be used.
        System.loadLibrary("WSEncrypt");
    }

    /**
     * encrypt string
     *
     * @param text plaintext
     * @return encrypted string
     */
    public static String encrypt(String text) {
        // Null or empty input returns an empty string without calling into native code.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        return a(text);
    }


    /**
     * Returns an empty string if either argument is null or empty. Otherwise the native b result
     * is hashed with HashUtil.md5Hex and upper-cased, so any lowercase hex letters become
     * uppercase.
     */
    public static String md5Sign(String text, String timeStamp) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(timeStamp)) {
            return "";
        }

        String sign = b(text, timeStamp);
        sign = HashUtil.md5Hex(sign).toUpperCase();
        return sign;
    }

    /**
     * Points the native routines at the test host's keys, or back at the release ones.
     */
    public static void setTestHost(boolean testHost) {
        d(testHost);
    }

    /**
     * Native routines, resolved from the library loaded in the static block; a, b and d back
     * encrypt, md5Sign and setTestHost.
     */
    public static native String a(String text);

    public static native String b(String text, String timeStamp);

    public static native void d(boolean isDebug);

    /**
     * Opens the asset and loads it as PKCS12 with the embedded password. The finally block closes
     * the stream whether or not loading succeeds. Any failure, such as a missing asset, wrong
     * password or bad format, is printed and yields null.
     */
    public static KeyStore loadKeyStore(Context context) {
        try {
            String keyStore = "client_new.p12";
            InputStream in = context.getAssets().open(keyStore);
            try {
                KeyStore store = KeyStore.getInstance("PKCS12");
                String pswd = "aW5zdGFudF9wbGF0Zm9ybV9jZG9Ab3Bwbw==";
                store.load(in, pswd.toCharArray());
                return store;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Initializes a PKIX key manager factory with the key store from loadKeyStore and the same
     * password. Any exception is printed and turned into a null result.
     */
    private static KeyManager[] createKeyManagers(Context context) {
        try {
            KeyStore keyStore = loadKeyStore(context);
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("PKIX");
            String pswd = "aW5zdGFudF9wbGF0Zm9ybV9jZG9Ab3Bwbw==";
            keyManagerFactory.init(keyStore, pswd.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a fresh key store and key managers on every call; nothing is cached.
     */
    public static KeyManager[] getKeyManagers(Context context) {
        return createKeyManagers(context);
    }
}
