/*
 * Looks up shared components by string key from the ComponentManager registry and casts each one
 * to its expected type. Each getter repeats the lookup on every call. A component registered under
 * a key with a different type makes the cast throw ClassCastException.
 */
package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;

public class ServiceLocator {
    public ServiceLocator() {
    }

    /**
     * Uses the context passed in, while each typed getter passes the application context.
     */
    public static ComponentProvider getRegistry(Context context) {
        return ComponentManager.getInstance(context);
    }

    public static EventDispatcher getEventService() {
        return (EventDispatcher)getRegistry(AppContextHolder.getAppContext()).getComponent("event");
    }

    public static NetRequestExecutor getNetEngine() {
        return (NetRequestExecutor)getRegistry(AppContextHolder.getAppContext()).getComponent("netengine");
    }

    public static com.nearme.scheduler.SchedulerProvider getScheduler() {
        return (com.nearme.scheduler.SchedulerProvider)getRegistry(AppContextHolder.getAppContext()).getComponent("scheduler");
    }

    public static com.nearme.transaction.TransactionManager getTransactionManager() {
        return (com.nearme.transaction.TransactionManager)getRegistry(AppContextHolder.getAppContext()).getComponent("transaction");
    }

    public static InstantCallback2 getLogService() {
        return (InstantCallback2)getRegistry(AppContextHolder.getAppContext()).getComponent("log");
    }
}
