package app.instant;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the source info of each game's latest launch, by package name.
 */
public class LaunchSourceStore {
    private static final Map<String, ExtraParams2> sources = new ConcurrentHashMap<>();

    public static void put(String pkg, ExtraParams2 params) {
        sources.put(pkg, params);
    }
}
