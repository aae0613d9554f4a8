package com.nearme.instant.router;

/**
 * The older name of the instant platform's router SDK: the same stand-in as
 * {@link com.oplus.instant.router.Instant}.
 */
public class Instant extends com.oplus.instant.router.Instant {

    protected Instant(Builder builder) {
        super(builder);
    }
}
