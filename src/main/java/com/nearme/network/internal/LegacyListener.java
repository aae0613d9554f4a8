package com.nearme.network.internal;

/**
 * Deprecated listener type; use NetworkListener.
 */
@Deprecated
public interface LegacyListener extends NetworkListener {
}
