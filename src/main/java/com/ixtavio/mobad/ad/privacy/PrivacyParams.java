package com.ixtavio.mobad.ad.privacy;

/**
 * What the compliance notice of a download ad links to: the app's privacy policy.
 */
public class PrivacyParams {

    public final String privacyUrl;

    public PrivacyParams(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }
}
