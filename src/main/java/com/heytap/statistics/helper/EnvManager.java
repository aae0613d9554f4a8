package com.heytap.statistics.helper;

/**
 * Which statistics server uploads go to: 0 the release server, any other value the test server.
 * The servers' addresses are settings: the system properties STATISTICS_HOST and
 * STATISTICS_TEST_HOST (e.g. "http://localhost:8080"); without one, events wait in the queue.
 */
public class EnvManager {
    private static final EnvManager INSTANCE = new EnvManager();
    private volatile int env;

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public void switchEnv(int env) {
        this.env = env;
    }

    /**
     * The upload server of the current environment, null when none is set.
     */
    public String getHost() {
        return System.getProperty(env == 0 ? "STATISTICS_HOST" : "STATISTICS_TEST_HOST");
    }
}
