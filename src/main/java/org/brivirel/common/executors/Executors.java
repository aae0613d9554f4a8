package org.brivirel.common.executors;

/**
 * The shared executors of the process.
 */
public class Executors {
    private static final ConcurrentExecutor CONCURRENT = new ConcurrentExecutor();

    /**
     * The executor that runs background tasks side by side.
     */
    public static ConcurrentExecutor concurrent() {
        return CONCURRENT;
    }
}
