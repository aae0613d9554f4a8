package com.platform.usercenter.uws.manager;

import com.platform.usercenter.uws.util.UwsJSSecurityChecker;

/**
 * Holds the UWS bridge's shared parts.
 */
public final class UwsManager {

    private static final UwsManager INSTANCE = new UwsManager();

    /** Scores the calling pages by their domain. */
    public final UwsJSSecurityChecker scoreManager = new UwsJSSecurityChecker();

    private UwsManager() {
    }

    public static UwsManager getInstance() {
        return INSTANCE;
    }

    public UwsJSSecurityChecker getScoreManager() {
        return scoreManager;
    }
}
