package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds whether the user has passed the CTA (the agreement to network use), kept in Prefs, and
 * tells the registered callbacks when it first passes.
 */
public class CtaManager {
    public interface CtaCallback {
        void onCtaPassed(Context context);
    }

    private static final CtaManager INSTANCE = new CtaManager();

    private final List<CtaCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CtaManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called when a game starts: starting one means the user went through the agreement, so the
     * CTA is marked passed. Callbacks run only on the first pass.
     */
    public static void checkCta() {
        Context context = AppContextHolder.getAppContext();
        if (Prefs.isCtaPassed(context)) {
            return;
        }
        Prefs.setCtaPassed(context);
        for (CtaCallback callback : INSTANCE.callbacks) {
            callback.onCtaPassed(context);
        }
    }

    public void addCtaCallback(CtaCallback callback) {
        callbacks.add(callback);
    }

    public boolean passCta(Context context) {
        return Prefs.isCtaPassed(context);
    }

    /**
     * Network use is allowed only once the CTA has passed.
     */
    public boolean isNetAllowed(Context context) {
        return passCta(context);
    }
}
