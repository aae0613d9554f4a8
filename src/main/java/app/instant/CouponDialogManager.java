/*
 * Runs game-session background work on its own HandlerThread, driven by lifecycle callbacks and
 * Handler messages. Message 16 reports online time on a repeating timer, 18 reports game start and
 * retries until game info exists, and 17/19 query welfare coupons at two staggered delays.
 * getInstance creates the singleton and registers it as a lifecycle listener; onStart then starts
 * the game-start report, which in turn schedules the coupon checks. A successful coupon response
 * posts a dialog to the main thread, and couponReceived and couponDialog keep that to one dialog.
 * lastResumeTime is the shared baseline for online-time deltas.
 */
package app.instant;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.lifecycle.base.ComponentBase;
import com.nearme.play.sdk.model.CouponTicketUtil;
import com.nearme.play.sdk.task.timetask.GameTimeTaskManager;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.transaction.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利相关任务逻辑管理类
 */
public class CouponDialogManager extends ComponentBase implements Handler.Callback {

    /**
     * Delay between game-start report retries while game info is still missing.
     */
    public static long retryDelayMs = 1000;
    /**
     * Period of the online-time report timer (message 16), 60000 ms by default.
     */
    public static long reportIntervalMs = 1000 * 60; //1分钟
    // 首次拉取福利弹框延迟时间
    public static int firstCouponDelayMs = 5 * 1000;
    // 首次延迟后重复调一次拉取福利接口延迟时间
    public static int couponRepeatDelayMs = 3 * 1000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CouponDialogManager instance;
    private Activity activity;
    /**
     * Bound to taskThread's looper, so handleMessage and everything it calls run on that
     * background thread, not the UI thread.
     */
    private Handler handler;
    private HandlerThread taskThread;
    // 界面在线时长回调
    private OnlineTimeListener onlineTimeListener;
    // 上一次游戏界面onresume时的时间戳
    private long lastResumeTime;
    // 是否已请求到优惠券
    private boolean couponReceived = false;
    private boolean startReported = false;
    // 延迟请求优惠券标志
    private boolean couponPending = false;

    // 优惠券弹框
    private NewGrantCouponDialog couponDialog;

    /**
     * Starts the background thread before creating the handler, because HandlerThread.getLooper
     * returns null until the thread is running.
     */
    private CouponDialogManager() {
        if (null == taskThread) {
            taskThread = new HandlerThread("game_task_thread");
            taskThread.start();
        }
        if (null == handler) {
            handler = new Handler(taskThread.getLooper(), this);
        }
    }

    /**
     * Double-checked locking; the lifecycle listener registration sits inside the inner check, so
     * it happens once, when the instance is created.
     */
    public static CouponDialogManager getInstance() {
        if (null == instance) {
            synchronized (CouponDialogManager.class) {
                if (null == instance) {
                    instance = new CouponDialogManager();
                    InstantGameSdk.getUserConfig().addLifecycleListener(instance);
                }
            }
        }
        return instance;
    }

    /**
     * Affects only delays scheduled afterwards; a message 16 already queued keeps its old delay.
     */
    public static void setReportIntervalMs(long ms) {
        reportIntervalMs = ms;
    }

    public void setOnlineTimeListener(OnlineTimeListener listener) {
        this.onlineTimeListener = listener;
    }

    /**
     * Resets the online-time baseline and restarts the report timer; removing message 16 first
     * keeps at most one timer message queued.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        lastResumeTime = System.currentTimeMillis();
        handler.removeMessages(16);
        handler.sendEmptyMessageDelayed(16, reportIntervalMs);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 16 re-queues itself after reporting, so reports repeat every reportIntervalMs
        // until onPause removes it.
        if (16 == msg.what) {
            handler.removeMessages(16);
            reportOnlineTime();
            handler.sendEmptyMessageDelayed(16, reportIntervalMs);
        } else if (17 == msg.what || 19 == msg.what) {
            handleCouponQuery();
        } else if (18 == msg.what) {
            reportGameStart();
        }
        return true;
    }

    @Override
    public void onStart() {
        // Posts the game-start report to the background thread at once; clearing message 18 first
        // drops any pending retry, so only one attempt chain runs.
        handler.removeMessages(18);
        handler.sendEmptyMessageDelayed(18, 0);
    }

    @Override
    public void onResume() {
        // Restarts the baseline so time spent paused is not counted as online time.
        lastResumeTime = System.currentTimeMillis();
        handler.removeMessages(16);
        handler.sendEmptyMessageDelayed(16, reportIntervalMs);
        GameTimeTaskManager.getInstance().scheduleCountDownTick();
        //有待处理的福利弹框请求时延迟拉取
        if (couponPending) {
            // The flag is cleared after scheduling, so one pending request yields one pair of
            // checks.
            scheduleCouponCheck();
            couponPending = false;
        }
    }

    @Override
    public void onPause() {
        // Reports before stopping the timer so the span since the last resume or report is
        // counted; e.g. resume at 0, timer report at 60000, pause at 90000 reports the remaining
        // 30000 ms.
        reportOnlineTime();
        handler.removeMessages(16);
        GameTimeTaskManager.getInstance().cancelCountDown();
    }

    @Override
    public void onDestroy() {
        stopTasks();
    }

    public boolean hasCoupon() {
        return couponReceived;
    }

    /**
     * Synchronized because it runs both on the handler thread (message 16) and from onPause; the
     * baseline moves to now on each call, so consecutive reports do not overlap.
     */
    private synchronized void reportOnlineTime() {
        if (InstantGameSdk.getGameInfo() != null && InstantGameSdk.getGameInfo().getGameId() != null) {
            String appid = InstantGameSdk.getGameInfo().getGameId();
            long stamp = System.currentTimeMillis();
            long diff = stamp - lastResumeTime;
            lastResumeTime = stamp;
            // A zero or negative delta is not reported, but the baseline has still moved forward.
            if (diff > 0) {
                UserTaskReportRequest.reportOnlineTime(activity, appid, diff);
                //回调在线时长
                if (null != onlineTimeListener) {
                    onlineTimeListener.onOnlineTime(appid, diff);
                }
            }
        }
    }

    /**
     * Without a game id it re-posts message 18 after retryDelayMs and tries again; once a game id
     * is present it reports and schedules the coupon checks, so on this path coupon queries start
     * only after the report.
     */
    private void reportGameStart() {
        if (InstantGameSdk.getGameInfo() == null || InstantGameSdk.getGameInfo().getGameId() == null) {
            Logger2.logWarn("UserTaskManager", "reportGameStart; game info is null,need wait quick service callback");
            handler.sendEmptyMessageDelayed(18, retryDelayMs);
        } else {
            Logger2.logDebug("UserTaskManager", "reportGameStart;");
            String appid = InstantGameSdk.getGameInfo().getGameId();
            UserTaskReportRequest.reportGameStart(activity, appid);

            scheduleCouponCheck();
        }
    }

    /**
     * With the default values the first query runs 5000 ms later and the repeat at 5000 + 3000 =
     * 8000 ms; earlier queued 17/19 messages are not removed, so repeated calls can queue extra
     * queries, which the couponReceived check absorbs.
     */
    private void scheduleCouponCheck() {
        if (null != handler) {
            handler.sendEmptyMessageDelayed(17, firstCouponDelayMs);
            handler.sendEmptyMessageDelayed(19, firstCouponDelayMs + couponRepeatDelayMs);
        }
    }

    /**
     * Only records the request; nothing is scheduled until the next onResume, and further calls
     * while one is pending are dropped.
     */
    public void requestCouponDialog(String reason) {
        Logger2.logDebug("UserTaskManager", "requestCouponDialog; reason is " + reason);
        if (couponPending) {
            return;
        }
        couponPending = true;
    }

    private void handleCouponQuery() {
        // A null activity passes this check; only an activity that exists and is finishing or
        // destroyed stops the query.
        if (null != activity && (activity.isFinishing() || activity.isDestroyed())) {
            Logger2.logWarn("UserTaskManager", "handleCouponQuery; activity has closed");
            return;
        }
        boolean hasLogin = AccountStats.getInstance().isLogin();
        String accesstoken = AccountStats.getInstance().getAccountId();
        if (InstantGameSdk.getGameInfo() == null) {
            Logger2.logWarn("UserTaskManager", "handleCouponQuery; game info is null");
            return;
        }
        String appid = InstantGameSdk.getGameInfo().getGameId();
        // A logged-out user gets no query and no retry from here; only still-queued 17/19 messages
        // or a later request try again.
        if (hasLogin) {
            requestCoupon(accesstoken, appid);
        } else {
            // 用户未登录不做处理
            Logger2.logWarn("UserTaskManager", "handleCouponQuery; user not login , wait login");
        }
    }

    private void requestCoupon(String accesstoken, String appid) {
        Logger2.logDebug("UserTaskManager", "handleCouponQuery; coupon request start");
        CouponRequest couponRequest = new CouponRequest(appid, accesstoken);
        couponRequest.request(new RequestCallback() {
            @Override
            public void onTransactionSuccess(int reqId, int responseCode, int result, Object object) {
                // A success callback is still checked in handleResponse; each failing check is
                // routed to onTransactionFailed, which clears couponReceived.
                handleResponse(reqId, responseCode, result, (Response<WelfareRewardPopupRsp>) object);
            }

            @Override
            public void onTransactionFailed(int reqId, int responseCode, int errCode, Object errObj) {
                Logger2.logDebug("UserTaskManager", "handleCouponQuery; onTransactionFailed code=" + errCode + ", reason is " + errObj);
                couponReceived = false;
            }

            // Checks run in order: statusCode 200, non-null body, SUCCESS result code, then
            // non-null data, and the first failing check ends the call.
            public void handleResponse(int reqId, int responseCode, int statusCode, Response<WelfareRewardPopupRsp> object) {
                List couponTickets = new ArrayList<>();
                if (statusCode != 200) {
                    onTransactionFailed(reqId, responseCode, statusCode, "request code is not 200");
                    return;
                }
                if (object == null) {
                    onTransactionFailed(reqId, responseCode, statusCode, "response is null");
                    return;
                }
                if (!ResponseCode.SUCCESS.getCode().equals(object.getCode())) {
                    onTransactionFailed(reqId, responseCode, statusCode, "response code is not success, current is " + object.getCode() + " , msg is " + object.getMsg());
                    return;
                }
                WelfareRewardPopupRsp response = object.getData();
                if (response == null) {
                    onTransactionFailed(reqId, responseCode, statusCode, "response data is null");
                    return;
                }
                couponTickets.addAll(CouponTicketUtil.parseCoupons(response));
                String tipsContent = response.getTipsContent();
                // An empty coupon list leaves the queued queries in place so the repeat can try
                // again; a non-empty one removes both so no further query fires.
                if (couponTickets.size() == 0) {
                    couponReceived = false;
                    Logger2.logDebug("UserTaskManager", "handleCouponQuery; parse data size is 0, so return");
                    return;
                } else if (null != handler) {
                    Logger2.logDebug("UserTaskManager", "handleCouponQuery; get data and clear repeat time");
                    handler.removeMessages(19);
                    handler.removeMessages(17);
                }
                // Locks on the manager so that if the first and repeat queries both return
                // coupons, only the first to set couponReceived goes on to show a dialog.
                synchronized (CouponDialogManager.this) {
                    if (couponReceived) {
                        Logger2.logDebug("UserTaskManager", "handleCouponQuery; has get data");
                        return;
                    } else {
                        couponReceived = true;
                    }
                }
                final List coupons = couponTickets;
                final String tips = tipsContent;

                // The dialog is built on the main thread; couponDialog is assigned only here and
                // never cleared, so at most one dialog is created per manager.
                MessageDispatcher.getInstance().getMainHandler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (null != couponDialog) {
                                    Logger2.logDebug("UserTaskManager", "handleCouponQuery; has create dialog");
                                    return;
                                }
                                couponDialog = new NewGrantCouponDialog(activity, coupons, tips);
                                Logger2.logDebug("UserTaskManager", "handleCouponQuery; show dialog");
                                couponDialog.show();
                            }
                        }
                );
            }
        });
    }

    private void stopTasks() {
    }

    /**
     * Receives the game id and the milliseconds since the previous baseline, called from
     * reportOnlineTime on whichever thread made that report.
     */
    public interface OnlineTimeListener {
        void onOnlineTime(String appid, long ms);
    }

}
