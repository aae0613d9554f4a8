package com.heytap.env;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Settings of the test environment, read from system properties, so a run points the debug
 * builds at its own cloud-config server:
 * nearx.test.cloudconfig.url (the server), nearx.test.cloudconfig.key (the public key its
 * configs are signed with) and nearx.test.cloudconfig.dir (where the built-in host configs lie).
 */
public class TestEnv {

    public static String cloudConfigUrl() {
        return System.getProperty("nearx.test.cloudconfig.url", "http://127.0.0.1:8090");
    }

    /**
     * Without a key set, no test config passes the signature check.
     */
    public static String cloudConfigSignatureKey() {
        return System.getProperty("nearx.test.cloudconfig.key", "");
    }

    public static InputStream cloudConfigResource(String name) throws FileNotFoundException {
        return new FileInputStream(new File(System.getProperty("nearx.test.cloudconfig.dir", "."), name));
    }
}
