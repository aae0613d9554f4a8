package com.nearme.instant.router.callback;

/**
 * The older name of {@link com.oplus.instant.router.callback.Callback}.
 */
public abstract class Callback extends com.oplus.instant.router.callback.Callback {
}
