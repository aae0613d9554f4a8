package app.instant;

import android.content.Context;

/**
 * Contract for a game runtime: support, status and readiness checks, starting a game by package,
 * running tasks on its game thread, and releasing it.
 */
public interface GameInstant {
    boolean isSupported();
    int getInstantStatus(Context context);
    boolean isGameRunning();
    void runOnGameThread(Runnable runnable);
    void startGame(Context context, String pkg);
    boolean isReady();
    void release();
}
