package org.brivirel.runtime;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry of providers by name. Users look a provider up by the name it was added
 * under and cast it to the type they expect.
 */
public class ProviderManager {
    private static final ProviderManager DEFAULT = new ProviderManager();
    private final ConcurrentHashMap<String, Object> providers = new ConcurrentHashMap<>();

    public static ProviderManager getDefault() {
        return DEFAULT;
    }

    /**
     * A later provider under the same name replaces the earlier one.
     */
    public void addProvider(String name, Object provider) {
        providers.put(name, provider);
    }

    /**
     * Null when nothing was added under the name.
     */
    @SuppressWarnings("unchecked")
    public <T> T getProvider(String name) {
        return (T) providers.get(name);
    }
}
