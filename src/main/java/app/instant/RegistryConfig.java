/*
 * Carries the Context and Marker handler that HandlerRegistry.init reads. Instances come only from
 * Builder.build, because the constructor is private, and they expose no setters.
 */
package app.instant;

import android.content.Context;

public class RegistryConfig {
    private Context context;
    private Marker handler;

    private RegistryConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Marker getHandler() {
        return handler;
    }

    public static class Builder {
        Context context;
        Marker handler;

        public Builder(Context context) {
            this.context = context;
        }

        public RegistryConfig build() {
            RegistryConfig config = new RegistryConfig(context);
            // Copied from the Builder's package-private handler field, which only code in this
            // package can assign; if it was never set, this is null.
            config.handler = handler;
            return config;
        }

    }
}
