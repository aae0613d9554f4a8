/*
 * Queues Runnables while a deferred flag is set and otherwise runs them at once on the caller's
 * thread. beginDeferring raises the flag, and endDeferring lowers it and replays the queue through
 * the current ElrarixActivity. getInstance creates the one shared instance lazily.
 */
package app.instant;

import java.util.concurrent.CopyOnWriteArrayList;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;

public class AppFocusMonitor {

    private static AppFocusMonitor instance;

    public static AppFocusMonitor getInstance() {
        if (instance == null) {
            instance = new AppFocusMonitor();
        }
        return instance;
    }


    private AppFocusMonitor(){
    }

    private boolean deferred = false;

    /**
     * Holds the tasks posted while deferred, in posting order, until flush hands them on.
     */
    private CopyOnWriteArrayList<Runnable> pending = new CopyOnWriteArrayList<>();

    public void post(final Runnable runnable) {
        if (null == runnable) {
            return;
        }
        if (!deferred) {
            runnable.run();
            return;
        }
        pending.add(runnable);
    }

    private void flush() {
        ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        // With no activity the queue is kept, so those tasks wait for a later endDeferring.
        if (activity == null) {
            return ;
        }

        for (final Runnable task : pending) {
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        }
        pending.clear();
    }


    public void beginDeferring() {
        deferred = true;
    }

    public void endDeferring() {
        deferred = false;
        flush();
    }
}
