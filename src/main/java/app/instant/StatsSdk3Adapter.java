/*
 * Reports events through the track SDK and sets the SDK up once per app id. FlagCache records
 * which ids are set up. init skips flagged ids; otherwise it configures the SDK with the user id
 * and debug mode, sets the credentials and flags the id. report first makes sure the default id
 * 20211 is set up, then tracks the event only if its id is flagged.
 */
package app.instant;

import android.app.Application;
import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.statis.interfaces.Code;
import com.nearme.instant.base.statis.interfaces.StatisReporter;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class StatsSdk3Adapter implements StatisReporter {
    private static final String LOG_TAG = "xgame_stat_sdk3";

    public StatsSdk3Adapter() {
    }

    @Override
    public void init(Context context, int appId, String accessId, String accessToken, ResultCallback2 callback) {
        LogUtil2.debug("xgame_stat_sdk3", "initStatistics,appId=" + appId + ",appKey=" + accessId + ",appSecret=***" + ",enableLog=" + AppContextHolder.isDebugMode(context));
        // TrackApi.init needs an Application. Without one, the callback gets
        // ERROR_APPLICATION_NOT_FOUND and no id is flagged.
        if (!(AppContextHolder.getAppContext() instanceof Application)) {
            if (callback != null) {
                callback.onError(Code.ERROR_APPLICATION_NOT_FOUND.getCode(), "init error:application not found");
            }

        } else {
            // An id that is already flagged succeeds at once without touching the SDK.
            if (FlagCache.getInstance().getFlag(appId)) {
                if (callback != null) {
                    callback.onSuccess();
                }

            } else {
                String userId = com.oplus.nearx.track.e.TrackUserId.get();
                com.oplus.nearx.track.TrackApi.Config config = (new com.oplus.nearx.track.TrackApi.Config.Builder(userId)).setDebug(AppContextHolder.isDebugMode(context)).build();
                com.oplus.nearx.track.TrackApi.init((Application) AppContextHolder.getAppContext(), config);
                com.oplus.nearx.track.TrackApi.Credentials info = (new com.oplus.nearx.track.TrackApi.Credentials.Builder(accessId, accessToken)).build();
                com.oplus.nearx.track.TrackApi.getInstance(appId).setCredentials(info);
                // The flag is set only after the credentials, so report treats the id as ready
                // only once setup has finished.
                FlagCache.getInstance().setFlag(appId, true);
                if (callback != null) {
                    callback.onSuccess();
                }

            }
        }
    }

    @Override
    public void report(int appId, String category, String event, long value, Map<String, String> eventMap) {
        LogUtil2.debug("xgame_stat_sdk3", "statisticsEvent:appid =" + appId);
        this.ensureSdk3Initialized(appId);
        // Only 20211 is set up lazily. Events for any other id are dropped with a log until some
        // caller runs init for that id.
        if (!FlagCache.getInstance().getFlag(appId)) {
            LogUtil2.debug("xgame_stat_sdk3", "sdk3.0 init event first");
        } else {
            try {
                com.oplus.nearx.track.TrackApi.getInstance(appId).track(category, event, eventMap);
                LogUtil2.debug("xgame_stat_sdk3", "statisticsEvent success : appId =" + appId + ",category=" + category + ",name=" + event);
            } catch (Exception e) {
                LogUtil2.error("xgame_stat_sdk3", "statisticsEvent error:", e);
            }

        }
    }

    @Override
    public void flush() {
    }

    // Blocks until the default app id has been initialized
    private void ensureSdk3Initialized(int appId) {
        // init calls its callback on this thread, in every branch, before it returns, so the latch
        // is already at zero when await is reached. If init throws, the exception leaves this
        // method before await.
        if (20211 == appId && !FlagCache.getInstance().getFlag(appId)) {
            CountDownLatch mLatch = new CountDownLatch(1);
            // Passes the built-in access key and secret as credentials for the default id.
            this.init(AppContextHolder.getAppContext(), 20211, "STAT_APP_KEY_PLACEHOLDER", "STAT_APP_SECRET_PLACEHOLDER", new ResultCallback2() {
                @Override
                public void onSuccess() {
                    mLatch.countDown();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    mLatch.countDown();
                }
            });

            try {
                mLatch.await();
            } catch (Exception e) {
                LogUtil2.error("xgame_stat_sdk3", "initStatistics3.0 error:" + e);
            }
        }

    }
}
