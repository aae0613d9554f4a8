/*
 * Decides when to ask for a home-screen shortcut to the running game, using one strategy fetched
 * per process. start checks the game and channel and requests the strategy. When it arrives, a
 * handler is built on the shared worker looper and timers are armed that compare engine play time
 * with the strategy's minute thresholds. When a timer fires, canShow applies the interval,
 * minimum-play and frequency limits, and the request is either sent at once or deferred. A
 * deferred request is flagged in shared preferences so the next start can replay it.
 */
package app.instant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;

/**
 * 加桌策略管理类
 */
public class ConfigManager implements Handler.Callback {

    private static final String TAG = "XGame_Shortcut_TAG";
    private static final String STRATEGY_SP_NAME = "game_sc_strategy";
    /**
     * Preference keys are these prefixes plus the package name; the last two also include the
     * strategy id, so a new id starts from fresh values.
     */
    private static final String FIELD_STRATEGY_NEED_REQUEST_PRE = "st_rec_";
    private static final String FIELD_TOTAL_LAST_TIME_PRE = "last_st_";
    private static final String FIELD_TOTAL_SHORTCUT_FAIL_PRE = "total_st_";
    private static final int MSG_SINGLE_PLAY = 3001;
    private static final int MSG_TOTAL_PLAY_TIME = 3002;

    private StatsStore.GameInfo pkgInfo;
    private Handler handler;
    private ShortcutStrategy strategy;
    private boolean pendingShow;
    /**
     * Wall-clock ms of the last recorded show, kept only in memory: 0 after a restart skips the
     * interval check.
     */
    private long lastShowTime;
    /**
     * Play time at which the current single-play cycle began.
     */
    private long cycleStartTime;
    private long lastTotalPlayTime;

    /**
     * Set by cancel and never reset, so the timers stop rescheduling for the rest of the process.
     */
    private boolean cancelled;
    private boolean started;

    private ConfigManager() {

    }

    /**
     * Holder idiom: the single instance is created when InstanceHolder is first initialised, which
     * the JVM does once.
     */
    public final static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 先检查渠道
    public synchronized void start() {
        if (started) {
            return;
        }

        Logger2.debug(TAG, "startWork.");
        this.pkgInfo = InstantGameSdk.getGameInfo();

        // Returning here leaves started false, so a later start can retry.
        if (TextUtils.isEmpty(pkgInfo.getPkgName())
            || InstantGameSdk.getEngineHelper() == null
        ) {
            return;
        }

        if (!ShortcutHelper2.isStrategySupported()) {
            Logger2.debug(TAG, "渠道不支持实施加桌策略, 不激活模块!");
            return;
        }

        started = true;
        ShortcutHelper2.queryShortcutStrategy(AppContextHolder.getAppContext(), pkgInfo.getPkgName(),
                shortcutStrategy -> onStrategyReceived(shortcutStrategy));
    }

    private void onStrategyReceived(ShortcutStrategy shortcutStrategy) {
        Logger2.debug(TAG, "策略strategy=" + shortcutStrategy);

        // A second delivery is ignored so the timers are armed only once.
        if (shortcutStrategy == null || strategy != null) {
            return;
        }

        strategy = shortcutStrategy;
        initStrategy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SINGLE_PLAY: {
                checkSingleGameTrigger();
                break;
            }
            case MSG_TOTAL_PLAY_TIME: {
                checkTotalGameTrigger();
                break;
            }
        }
        return true;
    }

    public void cancel() {
        if (handler != null) {
            // Removes both pending timers; cancelled stops a check that is already running from
            // posting again.
            handler.removeCallbacksAndMessages(null);
        }
        cancelled = true;
    }

    /**
     * Returns whether a prompt may be shown now. No strategy, an unsupported channel or a channel
     * mismatch mean no limit. Otherwise the interval, minimum-play and frequency limits are
     * checked in that order, and the first failing one returns false. With recordValue, a pass
     * counts as a show: it bumps the stored counter, stamps lastShowTime and clears the pending
     * flag.
     */
    public boolean canShow(String pkgName, boolean ignoreSingleGamePlay, boolean recordValue) {
        if (strategy == null) {
            Logger2.debug(TAG, "没有弹窗策略下发,不限制!");
            return true;
        }
        if (!ShortcutHelper2.isStrategySupported()) {
            Logger2.debug(TAG, "渠道不支持实施加桌策略，不限制！");
            return true;
        }

        if (!ShortcutHelper2.matchesChannel(strategy)) {
            Logger2.debug(TAG, "加桌策略没命中渠道，不限制！");
            return true;
        }

        if (lastShowTime > 0) {
            long elapsed = System.currentTimeMillis() - lastShowTime;
            // Minutes to ms: intervalTime 30 is 1,800,000 ms, so a check 20 minutes after the last
            // show fails.
            if (strategy.intervalTime > 0 && elapsed < strategy.intervalTime * 60 * 1000) {
                Logger2.debug(TAG, "加桌间隔限制，当前间隔秒=" + elapsed / 1000);
                return false;
            }
        }

        // Skipped for replayed requests, whose trigger was met in an earlier session.
        if (!ignoreSingleGamePlay && (strategy.lowerTime > 0 && InstantGameSdk.getEngineHelper() != null)) {
            long playTime = InstantGameSdk.getEngineHelper().getLong(pkgName);
            if (playTime < strategy.lowerTime * 60 * 1000) {
                Logger2.debug(TAG, "单次游玩时间下限限制, 当前游玩秒=" + playTime / 1000);
                return false;
            }
        }

        if (strategy.popupFrequency > 0) {
            String key = FIELD_TOTAL_SHORTCUT_FAIL_PRE + strategy.strategyId + "_" + pkgName;
            int failCount = SharedPreferencesUtil.getInt2(AppContextHolder.getAppContext(),
                    STRATEGY_SP_NAME, key,
                    0);

            if (failCount >= strategy.popupFrequency
                && !ShortcutHelper2.isShortcutInstalled(AppContextHolder.getAppContext(), pkgName)
            ) {
                Logger2.debug(TAG, "累计加桌失败次数达到限制，已经失败次数=" + failCount);
                cancel();
                return false;
            } else {
                // Each recorded pass adds one: with popupFrequency 3, counts 0, 1 and 2 pass, and
                // the fourth call is refused unless a shortcut exists.
                if (recordValue) {
                    SharedPreferencesUtil.applyInt(AppContextHolder.getAppContext(), STRATEGY_SP_NAME, key,
                            failCount + 1);
                }
            }
        }

        if (recordValue) {
            lastShowTime = System.currentTimeMillis();
            if (pendingShow) {
                pendingShow = false;
                SharedPreferencesUtil.remove2(AppContextHolder.getAppContext(), STRATEGY_SP_NAME, FIELD_STRATEGY_NEED_REQUEST_PRE + pkgInfo.getPkgName());
            }
        }

        return true;
    }

    /**
     * Replays a show deferred in an earlier session when no shortcut exists and canShow allows it,
     * without the minimum-play check and without recording. The flag is removed either way, so a
     * deferred show is replayed at most once.
     */
    private void restoreLastRequest() {
        boolean lastWorkPending = SharedPreferencesUtil.getInt2(AppContextHolder.getAppContext(), STRATEGY_SP_NAME,
                FIELD_STRATEGY_NEED_REQUEST_PRE + pkgInfo.getPkgName(), 0) == 1;
        if (lastWorkPending) {
            Logger2.debug(TAG, "启动恢复执行上一次满足条件时的加桌请求！");
            if (!ShortcutHelper2.isShortcutInstalled(AppContextHolder.getAppContext(), pkgInfo.getPkgName())) {
                if (canShow(pkgInfo.getPkgName(), true, false)) {
                    ShortcutHelper2.requestInstallShortcut(AppContextHolder.getAppContext(), pkgInfo.getPkgName());
                }
            }
            SharedPreferencesUtil.remove2(AppContextHolder.getAppContext(), STRATEGY_SP_NAME,
                    FIELD_STRATEGY_NEED_REQUEST_PRE + pkgInfo.getPkgName());

        }
    }

    public boolean isPendingShow() {
        return pendingShow;
    }

    /**
     * Returns false only when the shortcut exists, which ends the caller's timer chain; a refusal
     * from canShow still returns true. popupOpportunity 2 requests at once; any other value sets
     * pendingShow and the stored flag instead.
     */
    private boolean tryShowShortcut(String pkgName) {
        if (ShortcutHelper2.isShortcutInstalled(AppContextHolder.getAppContext(), pkgName)) {
            Logger2.debug(TAG, "桌面已有shortcut，此条加桌策略禁用！");
            return false;
        }

        boolean realInstantShow = strategy.popupOpportunity == 2;
        if (canShow(pkgName, false, realInstantShow)) {
            Logger2.debug(TAG, "加桌条件成立，实时弹出=" + realInstantShow);
            if (!realInstantShow) {
                pendingShow = true;
                SharedPreferencesUtil.commitInt(AppContextHolder.getAppContext(), STRATEGY_SP_NAME,
                        FIELD_STRATEGY_NEED_REQUEST_PRE + pkgName, 1);
            } else {
                ShortcutHelper2.requestInstallShortcut(AppContextHolder.getAppContext(), pkgName);
            }
        }
        return true;
    }

    /**
     * Example: singlePlayTime 10 is 600,000 ms; at play time 240,000 with cycleStartTime 0, the
     * message is re-posted for 360,000 ms later. When due, the cycle restarts from the current
     * play time.
     */
    private void checkSingleGameTrigger() {
        if (cancelled) {
            return;
        }
        long playTime = InstantGameSdk.getEngineHelper().getLong(pkgInfo.getPkgName());
        long elapsed = playTime - cycleStartTime;
        long delay = strategy.singlePlayTime * 60 * 1000 - elapsed;
        if (delay > 0) {
            Logger2.debug(TAG, "单次游玩加桌cycle，预计等待秒=" + delay / 1000);
            handler.sendEmptyMessageDelayed(MSG_SINGLE_PLAY, delay);
            return;
        }

        Logger2.debug(TAG, "单次游玩加桌时机到达！");
        cycleStartTime = playTime;
        if (tryShowShortcut(pkgInfo.getPkgName())) {
            Logger2.debug(TAG, "单次游玩加桌cycle, 下次等待分钟=" + strategy.singlePlayTime);
            handler.sendEmptyMessageDelayed(MSG_SINGLE_PLAY, strategy.singlePlayTime * 60 * 1000);
        }
    }

    /**
     * Like the single-play check, but anything within one minute of due fires now. For example,
     * singleGameAddupTime 30 is 1,800,000 ms, so after 1,750,000 ms of play since the baseline the
     * remaining 50,000 ms counts as reached. The new baseline is stored before the prompt.
     */
    private void checkTotalGameTrigger() {
        if (cancelled) {
            return;
        }
        long playTime = InstantGameSdk.getEngineHelper().getLongOr(pkgInfo.getPkgName(), 0L);

        long delay = strategy.singleGameAddupTime * 60 * 1000 - (playTime - lastTotalPlayTime);

        if (delay > 60 * 1000) {
            Logger2.debug(TAG, "累计游玩加桌cycle，预计等待秒=" + delay / 1000);
            handler.sendEmptyMessageDelayed(MSG_TOTAL_PLAY_TIME, delay);
            return;
        }

        Logger2.debug(TAG, "累计游玩加桌时机到达！");
        lastTotalPlayTime = playTime;
        String key = FIELD_TOTAL_LAST_TIME_PRE + strategy.strategyId + "_"
                     + pkgInfo.getPkgName();
        SharedPreferencesUtil.commitLong(AppContextHolder.getAppContext(), STRATEGY_SP_NAME,
                key, lastTotalPlayTime);

        if (tryShowShortcut(pkgInfo.getPkgName())) {
            Logger2.debug(TAG, "累计游玩加桌cycle, 下次等待分钟=" + strategy.singleGameAddupTime);
            handler.sendEmptyMessageDelayed(MSG_TOTAL_PLAY_TIME, strategy.singleGameAddupTime * 60 * 1000);
        }
    }

    /**
     * The handler runs on the dispatcher's worker looper, so every timer check runs on that
     * thread. With popupOpportunity 3 and no existing shortcut, only pendingShow is set; otherwise
     * each trigger with a positive threshold starts its own chain.
     */
    private void initStrategy() {
        if (handler == null) {
            Looper workerLooper = MessageDispatcher.getInstance().getWorkerHandler().getLooper();
            handler = new Handler(workerLooper, this);
        }

        if (!ShortcutHelper2.matchesChannel(strategy)) {
            Logger2.debug(TAG, "加桌策略没命中渠道，不执行策略");
            return;
        }

        restoreLastRequest();

        if (strategy.popupOpportunity == 3
            && !ShortcutHelper2.isShortcutInstalled(AppContextHolder.getAppContext(), pkgInfo.getPkgName())
        ) {
            Logger2.debug(TAG, "退出时加桌，无需其他条件");
            pendingShow = true;
            return;
        }

        if (strategy.singlePlayTime > 0) {
            cycleStartTime = 0;
            checkSingleGameTrigger();
        }

        if (strategy.singleGameAddupTime > 0) {
            String key = FIELD_TOTAL_LAST_TIME_PRE + strategy.strategyId + "_"
                         + pkgInfo.getPkgName();
            // -1 means no stored baseline for this strategy id; the current play time is then
            // stored, so the first cumulative prompt waits a full period.
            lastTotalPlayTime = SharedPreferencesUtil.getLong2(AppContextHolder.getAppContext(),
                    STRATEGY_SP_NAME,
                    key, -1L);

            if (lastTotalPlayTime < 0) {
                lastTotalPlayTime = InstantGameSdk.getEngineHelper().getLongOr(pkgInfo.getPkgName(), 0L);
                SharedPreferencesUtil.commitLong(AppContextHolder.getAppContext(), STRATEGY_SP_NAME,
                        key, lastTotalPlayTime);
            }

            checkTotalGameTrigger();
        }
    }

    static final class InstanceHolder {
        public static final ConfigManager INSTANCE = new ConfigManager();
    }
}
