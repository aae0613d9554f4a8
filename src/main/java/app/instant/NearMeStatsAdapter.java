/*
 * Reports statistics events through the NearMeStatistics SDK and batches the uploads. init chooses
 * the production or test environment, starts the SDK and creates a background handler. report
 * records each event under app id 20211 and, if no upload is pending, posts message 1, which
 * flushes 500 ms later. The static uploadScheduled flag is shared by all instances, so reports
 * that arrive while an upload is pending do not post another message.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.config.SDKConfig;
import com.heytap.statistics.event.CustomEvent;
import com.heytap.statistics.helper.EnvManager;
import com.heytap.statistics.reflect.ReflectionCache;
import com.heytap.statistics.util.LogUtil;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.statis.interfaces.StatisReporter;
import com.oppo.common.EnvConstants;

import java.lang.reflect.Field;
import java.util.Map;

public class NearMeStatsAdapter implements StatisReporter {
    private static final String LOG_TAG = "xgame_stat_sdk1";
    private Handler handler;
    /**
     * Volatile, so that the handler thread's reset is seen by the threads calling report.
     */
    private static volatile boolean uploadScheduled = false;

    public NearMeStatsAdapter() {
    }

    @Override
    public void init(Context context, int appId, String accessId, String accessToken, ResultCallback2 callback) {
        boolean fgMode = org.brivirel.common.utils.ProcessUtils.isMainProcess(context);
        // The production environment (0) is used only when EnvConstants.ENV is not 1 and the app
        // is not in debug mode. Any other case switches to environment 2 and turns on SDK debug
        // logging.
        if (EnvConstants.ENV != 1 && !AppContextHolder.isDebugMode(context)) {
            LogUtil2.debug(LOG_TAG, "统计的正式环境");
            EnvManager.getInstance().switchEnv(0);
        } else {
            LogUtil2.debug(LOG_TAG, "统计的测试环境");
            EnvManager.getInstance().switchEnv(2);
            setLogDebug();
        }

        NearMeStatistics.initStatistics(context, (new SDKConfig.Builder()).setDebug(AppContextHolder.isDebugMode(context)).setTraceError(false).build());
        // Upload starts at init only in the main process (ProcessUtils.isMainProcess).
        if (fgMode) {
            NearMeStatistics.startUpload(context);
        }

        // A new HandlerThread starts on every init call, but the handler is created only once, on
        // the looper of the first call's thread.
        HandlerThread taskThread = new HandlerThread("xgame_stat_sdk1");
        taskThread.start();
        if (handler == null) {
            handler = new Handler(taskThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The flag is cleared before flushing, so an event reported during the upload
                    // schedules a fresh one.
                    if (msg.what == 1) {
                        NearMeStatsAdapter.setUploadScheduled(false);
                        NearMeStatsAdapter.this.flush();
                    }
                    return true;
                }
            });
        }
        // init has no failure path of its own, so onSuccess is called whenever a callback is
        // given.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void setUploadScheduled(boolean scheduled) {
        uploadScheduled = scheduled;
    }

    // Turns on the statistics SDK's internal debug logging
    private static void setLogDebug() {
        try {
            Field isDebugField = ReflectionCache.build().getDeclaredField(LogUtil.class, "isDebug");
            isDebugField.setAccessible(true);
            isDebugField.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void report(int appId, String category, String event, long value, Map<String, String> eventMap) {

        CustomEvent customEvent = new CustomEvent(category, event, 1, value, eventMap);

        // An IllegalArgumentException from logging or recording the event is swallowed, and no
        // upload is scheduled for that event.
        try {
            if (LogUtil2.isEnabled()) {
                LogUtil2.debug("xgame_stat_sdk1", "NearMeStatistics.onBaseEvent:appid= " + appId + ",category=" + category + ",name=" + event + ",statMap=" + eventMap.toString());
            }

            // The appId argument is only logged. Every event is recorded under the fixed id 20211,
            // the same value as AppInfoCache2's default id.
            NearMeStatistics.onBaseEvent(AppContextHolder.getAppContext(), 20211, customEvent);
            if (!uploadScheduled && this.handler != null) {
                setUploadScheduled(true);
                this.handler.sendEmptyMessageDelayed(1, 500L);
            }
        } catch (IllegalArgumentException e) {
        }

    }

    @Override
    public void flush() {
        LogUtil2.debug("xgame_stat_sdk1", "upLoad");
        // Starts an upload at once. The delayed handler message calls this too.
        NearMeStatistics.startUpload(AppContextHolder.getAppContext());
    }
}
