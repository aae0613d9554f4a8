/*
 * Lazily builds named service components, initializes each with the stored context, registers each
 * with the application context when that context is a ComponentHost, and caches it in a concurrent
 * map. The "cdostat" name is never built here; it is requested from the application context's host
 * on every map miss. The same object is given to the network engine builder as cache provider,
 * track listener, serializer and cache validator. Network callbacks therefore reach the log, cache
 * and stat components through lazy getters. Flags are set around each construction so that a
 * re-entrant load on the same thread gets logged.
 */
package app.instant;

import android.content.Context;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.cache.Cache;
import com.nearme.stat.StatService;
import com.nearme.transaction.TransactionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * app.instant.ComponentManager.java: creates and caches the service components by name
 * (log, cache, netengine, event, scheduler, transaction, sharepref); cdostat (bottom layer
 * data report) is taken from the application context.
 */
public class ComponentManager implements NetworkManager.CacheProvider,
        NetworkInitializer.TrackListener, NetworkInitializer.Serializer,
        NetworkInitializer.CacheValidator, ComponentProvider, ComponentHost {

    /**
     * Declared volatile so the unlocked first read in getInstance sees a fully constructed
     * manager.
     */
    private static volatile ComponentManager instance;
    private Context appContext;
    /**
     * Keyed by each component's getName(). getComponent reads it without the lock;
     * registerComponent writes to it under the lock.
     */
    private final Map<String, Component2> components = new ConcurrentHashMap<>();
    /**
     * Re-entry flags for createComponent, one hex constant per name; only read and written inside
     * synchronized code.
     */
    private int loadingMask = 0;
    /**
     * The same kind of flag, used only around the delegated cdostat lookup in getComponent.
     */
    private int cdostatLoadingMask = 0;

    /**
     * Filled on first use by getCacheComponent and getLogComponent.
     */
    private Component2 cacheComponent = null;
    private Component2 logComponent = null;
    private StatService statService;

    private ComponentManager(Context context) {
        appContext = context;
    }

    /**
     * Fetches cdostat once through getComponent; while that lookup yields null, every call retries
     * it.
     */
    private StatService getStatService() {
        if (statService == null) {
            synchronized (this) {
                if (statService == null) {
                    statService = (StatService) getComponent("cdostat");
                }
            }
        }
        return statService;
    }

    /**
     * The cast assumes the "cache" entry is the BitmapCacheManager that createComponent builds.
     */
    private BitmapCacheManager getCacheComponent() {
        if (cacheComponent == null) {
            synchronized (this) {
                if (cacheComponent == null) {
                    cacheComponent = getComponent("cache");
                }
            }
        }
        return (BitmapCacheManager) cacheComponent;
    }

    /**
     * Returns null if building throws; the exception is only printed.
     */
    private NetworkInitializer buildNetEngine(Context context) {
        NetworkInitializer builder = null;
        try {
            builder = new NetworkInitializer.Builder(context)
                    .setCacheProvider(this)
                    .setTrackListener(this)
                    .setDebugEnabled(true)
                    .setSerializer(this)
                    .setCacheValidator(this)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    // Singleton pattern
    public static ComponentManager getInstance(Context context) {
        // Only the first call's context is stored; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public Component2 getComponent(String name) {
        // Fast path: an already cached component is returned without taking the lock.
        Component2 component2 = components.get(name);
        if (component2 == null) {
            // cdostat is neither created nor stored in components. It is asked from the
            // application context when that context implements ComponentHost; otherwise null is
            // returned.
            if ("cdostat".equals(name)) {
                Context ctx = AppContextHolder.getAppContext();
                if (ctx instanceof ComponentHost) {
                    synchronized (this) {
                        // A set flag means this thread came back here while the host lookup was
                        // still running. It is only logged, and the lookup goes ahead.
                        if ((cdostatLoadingMask & 0x1) != 0) {
                            reportDeepLoop(name);
                        }
                        cdostatLoadingMask |= 0x1;
                        try {
                            component2 = ((ComponentHost) ctx).getComponent(name);
                        } finally {
                            // The finally block applies the mask step even when the host lookup
                            // throws.
                            cdostatLoadingMask &= 0x11111110;
                        }
                    }

                }
            } else {
                synchronized (this) {
                    // Re-read under the lock, so a component that another thread built in the
                    // meantime is reused instead of built twice.
                    if (component2 == null) {
                        component2 = components.get(name);
                    }
                    if (component2 == null) {
                        // A name that createComponent does not recognize yields null, and null is
                        // not cached.
                        component2 = createComponent(name);
                    }
                }
            }
        }
        return component2;
    }

    // Each name owns one bit of loadingMask; a bit already set on entry means a recursive load.
    private synchronized Component2 createComponent(String name) {
        // The monitor is reentrant, so a component whose init requests its own name comes back
        // here on the same thread. The already-set flag makes reportDeepLoop log this, and
        // construction still continues.
        Component2 c = null;
        if ("log".equals(name)) {
            if ((loadingMask & 0x1) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x1;
            try {
                // registerComponent initializes, registers and caches the new instance before it
                // is returned here.
                c = registerComponent(new LogFacade());
            } finally {
                loadingMask &= 0x11111110;
            }
        } else if ("cache".equals(name)) {
            if ((loadingMask & 0x10) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x10;
            try {
                c = registerComponent(new BitmapCacheManager());
            } finally {
                loadingMask &= 0x11111101;
            }
        } else if ("netengine".equals(name)) {
            if ((loadingMask & 0x100) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x100;
            try {
                // The network client is built with this manager as its collaborator and then
                // wrapped in a NetEngine.
                NetworkInitializer builder = buildNetEngine(appContext);
                NetworkManager requestDispatcher = builder.getClient();
                c = registerComponent(new NetEngine(requestDispatcher));
            } finally {
                loadingMask &= 0x11111011;
            }
        } else if ("event".equals(name)) {
            if ((loadingMask & 0x10000) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x10000;
            try {
                c = registerComponent(new EventBus());
            } finally {
                loadingMask &= 0x11101111;
            }
        } else if ("scheduler".equals(name)) {
            if ((loadingMask & 0x100000) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x100000;
            try {
                c = registerComponent(new SchedulerManager());
            } finally {
                loadingMask &= 0x11011111;
            }
        } else if ("transaction".equals(name)) {
            if ((loadingMask & 0x1000000) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x1000000;
            try {
                c = registerComponent(new TransactionManager());
            } finally {
                loadingMask &= 0x10111111;
            }
        } else if ("sharepref".equals(name)) {
            if ((loadingMask & 0x10000000) != 0) {
                reportDeepLoop(name);
            }
            loadingMask |= 0x10000000;
            try {
                c = registerComponent(new SharedPrefManager());
            } finally {
                loadingMask &= 0x1111111;
            }
        }
        return c;
    }

    /**
     * Init runs with appContext before the host sees the component. The map key comes from
     * getName(), so later lookups hit the cache only when getName() equals the requested name. A
     * null component is returned untouched.
     */
    private synchronized Component2 registerComponent(Component2 component) {
        if (component != null) {
            component.init(appContext);
            register(component);
            components.put(component.getName(), component);
        }
        return component;
    }

    /**
     * Logs through the log component, loading it if needed, and falls back to android.util.Log
     * when that yields null.
     */
    private void reportDeepLoop(String name) {
        if (getLogComponent() != null) {
            getLogComponent().debug("ComponentInit", "getServiceComponent deepLoop:" + name);
        } else {
            Log.e("ComponentInit", "getServiceComponent deepLoop:" + name);
        }
    }

    /**
     * Builds "log" through getComponent on the first call and keeps it in logComponent.
     */
    private LogFacade getLogComponent() {
        if (logComponent == null) {
            synchronized (this) {
                if (logComponent == null) {
                    logComponent = getComponent("log");
                }
            }
        }
        return (LogFacade) logComponent;
    }

    @Override
    public void register(Component2 component) {
        // Host registration is skipped when the application context is not a ComponentHost;
        // registerComponent still stores the entry in the local map.
        Context ctx = AppContextHolder.getAppContext();
        if (ctx instanceof ComponentHost) {
            ((ComponentHost) ctx).register(component);
        }
    }

    @Override
    public Cache getMemoryCache() {
        // Each of the three cache getters derives its Cache from the shared BitmapCacheManager
        // through a NetEngine factory, loading "cache" on first use.
        return NetEngine.networkCache(getCacheComponent());
    }

    @Override
    public Cache getDiskCache() {
        return NetEngine.offlineCache(getCacheComponent());
    }

    @Override
    public Cache getOfflineCache() {
        return NetEngine.certificateCache(getCacheComponent());
    }

    @Override
    public <T> byte[] serialize(T o) {
        // Delegates to the serializer held by SerializerHolder; no logic is added here.
        return SerializerHolder.getSerializer().serialize(o);
    }

    @Override
    public <T> T deserialize(byte[] bytes, Class<T> aClass, T t) {
        return SerializerHolder.getSerializer().deserialize(bytes, aClass, t);
    }

    @Override
    public void onRequestStart(String tag, String message) {
        // The request callbacks map to different log calls: start to verbose, failure to info,
        // retry to error, end to logPersistent with the upload flag. Each call is dropped when no
        // log component is available.
        if (getLogComponent() != null) {
            getLogComponent().verbose(tag, message);
        }
    }

    @Override
    public void onRequestFailed(String tag, String message) {
        if (getLogComponent() != null) {
            getLogComponent().info(tag, message);
        }
    }

    @Override
    public void onRequestRetry(String tag, String message) {
        if (getLogComponent() != null) {
            getLogComponent().error(tag, message);
        }
    }

    @Override
    public void onRequestEnd(String tag, String message, boolean upload) {
        if (getLogComponent() != null) {
            getLogComponent().logPersistent(tag, message, upload);
        }
    }

    /**
     * Reports the arguments as a stat event when cdostat is available and returns true in every
     * case, so the result never depends on the inputs.
     */
    @Override
    public boolean shouldUseCache(String category, String eventId, long time, Map<String, String> params) {
        if (getStatService() != null) {
            getStatService().onEvent(category, eventId, time, params);
        }
        return true;
    }
}
