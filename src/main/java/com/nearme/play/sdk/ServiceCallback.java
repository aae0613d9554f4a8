/*
 * Receives string calls by key; instances are registered by key through ServiceRegistry.
 */
package com.nearme.play.sdk;

public interface ServiceCallback {

    void onCall(String key, String data);
}
