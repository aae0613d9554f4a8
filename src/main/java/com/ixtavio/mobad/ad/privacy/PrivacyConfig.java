package com.ixtavio.mobad.ad.privacy;

/**
 * Gives the privacy settings the native ads of a position show with.
 */
public interface PrivacyConfig {

    PrivacyParams getPrivacyParams();
}
