package app.instant;

import java.util.HashMap;

/**
 * Extra params that every fullscreen ad request hands to the engine, on top of the caller's own.
 */
public class ExtraParams {
    public static final HashMap<String, Object> extraParams = new HashMap<>();
}
