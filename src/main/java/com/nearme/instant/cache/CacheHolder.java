/*
 * Keeps one process-wide Callback2 in a static field; setCallback replaces any earlier value.
 */
package com.nearme.instant.cache;

public class CacheHolder extends CacheBase {

    private static Callback2 sCallback;

    public static void setCallback(Callback2 callback) {
        sCallback = callback;
    }

    /**
     * Cache callback interface.
     */
    public interface Callback2 {

    }


}
