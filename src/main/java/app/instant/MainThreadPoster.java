/*
 * Hands a Runnable to the GameInstant registered in ComponentRegistry to run on its game thread;
 * when none is registered, the Runnable is dropped.
 */
package app.instant;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void postToMainThread(Runnable runnable) {
        GameInstant gameInstant = ComponentRegistry.getGameInstant();
        if (gameInstant != null) {
            gameInstant.runOnGameThread(runnable);
        }
    }
}
