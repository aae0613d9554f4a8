package app.instant;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The once-a-day statistics: that the app ran, and how many games it holds. The time of the last
 * report is kept in Prefs, so at most one report goes out in 24 hours.
 */
public class DailyStatistics {
    private static final long DAY_MILLIS = 24 * 3600 * 1000L;

    /**
     * Reports on a worker thread.
     */
    public static void schedule() {
        final Context context = AppContextHolder.getAppContext();
        new Thread(() -> reportDaily(context), "daily_stat").start();
    }

    public static synchronized void reportDaily(Context context) {
        long now = System.currentTimeMillis();
        long last = Prefs.getPreDailyStatTs();
        if (last > 0 && now >= last && now - last < DAY_MILLIS) {
            return;
        }
        Prefs.setPreDailyStatTs(now);
        StatReporter.getInstance().reportRunning(null);
        List<ResourceCacheEntry> games = TaskManager.getInstance().getTasksDescending();
        Map<String, String> usage = new HashMap<>();
        usage.put("game_count", String.valueOf(games == null ? 0 : games.size()));
        StatReporter.getInstance().reportUsage(usage);
    }
}
