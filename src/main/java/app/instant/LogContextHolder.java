package app.instant;

import android.content.Context;

/**
 * The application context of the log session, for its helpers that have none.
 */
public class LogContextHolder {
    private static Context context;

    public static void set(Context appContext) {
        context = appContext;
    }

    public static Context get() {
        return context;
    }
}
