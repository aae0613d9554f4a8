/*
 * Keeps one process-wide registry of URI handlers in two ordered lists, a main list and a default
 * list, each searched for the first handler whose matches(uri) is true. A lookup that finds
 * nothing gets a fresh fallback handler that returns 1, the index of "RESULT_FAIL" in
 * UriHandler.RESULT_NAMES. init only stores the context and Marker from a RegistryConfig. The
 * initialized flag is set separately, when the StartupGate callback from getInitCallback fires.
 */
package app.instant;

import android.content.Context;

import com.nearme.instant.base.StartupGate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HandlerRegistry {
    private StartupGate.ReadyCallback initCallback;
    private boolean initialized = false;
    private List<UriHandler> handlers = new ArrayList<>();
    private List<UriHandler> defaultHandlers = new ArrayList<>();
    private Context appContext;
    private Marker config;
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile HandlerRegistry instance;

    private HandlerRegistry() {
    }

    public static HandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (HandlerRegistry.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a registry.
                if (instance == null) {
                    instance = new HandlerRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Leaves initialized and both handler lists untouched; calling it again overwrites the stored
     * context and Marker.
     */
    public void init(RegistryConfig registryConfig) {
        this.appContext = registryConfig.getContext();
        this.config = registryConfig.getHandler();
    }

    public Context getContext() {
        return this.appContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public HandlerRegistry registerHandler(UriHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
        return this;
    }

    public HandlerRegistry registerDefaultHandler(UriHandler handler) {
        if (handler != null) {
            defaultHandlers.add(handler);
        }
        return this;
    }

    public UriHandler findHandler(String uri) {
        // Handlers are tried in registration order, so an earlier handler wins when several match
        // the same URI.
        for (UriHandler handler : handlers) {
            if (handler.matches(uri)) {
                return handler;
            }
        }
        // The fallback never matches anything. Its handle reports a warning with the URI, the
        // launch context's "calling_pkg" and "origin", and the "f" query; each of these is null
        // when its map is null. It returns 1 without invoking the callback.
        return new UriHandler() {
            @Override
            public int handle(Context app, String uri, Map<String, String> allQueries, Map<String, String> launchContext, Map<String, String> extraInfo, Map<String, String> extraPath, String traceId, long startTime, String name, CallbackHolder.ResultCallback callback) {
                String callingPkg = null;
                String source = null;
                if (launchContext != null) {
                    callingPkg = launchContext.get("calling_pkg");
                    source = launchContext.get("origin");
                }
                String fromValue = null;
                if (allQueries != null) {
                    fromValue = allQueries.get("f");
                }
                StatReporter2.reportWarn(uri, callingPkg, source, fromValue);
                return 1;
            }

            @Override
            public boolean matches(String uri) {
                return false;
            }
        };
    }

    public UriHandler findDefaultHandler(String uri) {
        for (UriHandler handler : defaultHandlers) {
            if (handler.matches(uri)) {
                return handler;
            }
        }
        // Unlike the main fallback, this one reports failure through the callback with code 1 and
        // its name "RESULT_FAIL", so the callback passed in must not be null.
        return new UriHandler() {
            @Override
            public int handle(Context app, String uri, Map<String, String> allQueries, Map<String, String> launchContext, Map<String, String> extraInfo, Map<String, String> extraPath, String traceId, long startTime, String name, CallbackHolder.ResultCallback callback) {
                callback.onResult(1, RESULT_NAMES[1]);
                return 1;
            }

            @Override
            public boolean matches(String uri) {
                return false;
            }
        };
    }

    public StartupGate.ReadyCallback getInitCallback() {
        // Created on the first request and reused after that, so repeated calls return the same
        // callback object.
        if (initCallback == null) {
            initCallback = new StartupGate.ReadyCallback() {
                @Override
                public void onReady() {
                    // This is the only place that sets initialized, and nothing shown sets it back
                    // to false.
                    initialized = true;
                    ServiceLocator.getEventService().sendEvent(10111);
                }
            };
        }
        return initCallback;
    }

}
