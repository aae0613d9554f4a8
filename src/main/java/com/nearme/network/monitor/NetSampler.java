package com.nearme.network.monitor;

/**
 * Marks the periods in which network requests are sampled for the monitor: a period of
 * SAMPLE_DURATION starts when the network client starts and again every SAMPLE_INTERVAL.
 */
public class NetSampler {

    private static final long SAMPLE_DURATION = 5 * 60 * 1000L;
    private static final long SAMPLE_INTERVAL = 60 * 60 * 1000L;
    private static final NetSampler INSTANCE = new NetSampler();

    private volatile long startTime = -1;

    public static NetSampler getInstance() {
        return INSTANCE;
    }

    /**
     * The first call starts the sampling clock; later calls leave it running.
     */
    public synchronized void start() {
        if (startTime < 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public boolean isSampling(long now) {
        long start = startTime;
        if (start < 0 || now < start) {
            return false;
        }
        return (now - start) % SAMPLE_INTERVAL < SAMPLE_DURATION;
    }
}
