/*
 * Turns an incoming launch intent into a game start. onCreate sets immersive or lock-screen window
 * flags, then dispatchFromLaunch works out the calling package, and finishDispatch runs in a
 * finally block even after a failure. Intents whose extended params carry battle_info go straight
 * to a registered handler. Other intents pass a history check and checkCallerPermission, get
 * launch extras written into the same intent, and then go either to CheckUpdateActivity or to
 * startHapIntent. Subclasses change the flow by overriding finishDispatch, checkCallerPermission
 * or dispatchFromLaunch.
 */
package com.heytap.xgame.dispatch.activity;

import app.instant.LaunchFromStore;
import app.instant.UpdatePrefs;
import app.instant.HandlerRegistry;
import app.instant.GameLauncher;
import app.instant.CallingPackageUtil;
import app.instant.QGLog;
import app.instant.ToastUtil2;
import app.instant.ReferrerUtil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.heytap.nearx.uikit.utils.ActivityUiHelper;
import com.heytap.xgame.dispatch.CheckUpdateActivity;
import com.heytap.xgame.dispatch.DispatchUtil;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;
import com.nearme.instant.dispatcher.exception.DispatchException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HapDispatcherActivity extends Activity {

    /**
     * Package credited with the launch; set by dispatchFromLaunch and copied into the intent as
     * EXTRA_CALLING_PKG.
     */
    protected String callingPkg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUiHelper.getInstance().attach(this);
        setupWindowFlags();
        Intent intent = getIntent();
        // Taken once here and handed through dispatchFromLaunch to the battle handler or the
        // launch extras as the launch start time.
        long launchFromClickTime = SystemClock.elapsedRealtime();
        try {
            // Failures while setting the fullscreen and system UI flags are swallowed so they
            // never stop the dispatch below.
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                0x00001000 |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } catch (Exception e) {
            }

            Uri uri = intent.getData();
            // 锁屏上显示并解除锁屏
            boolean showWhenLocked = uri != null &&
                    ("1".equals(uri.getQueryParameter("swl")) ||
                            "1".equals(uri.getQueryParameter("_SWL_")));
            if (showWhenLocked) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }

            dispatchFromLaunch(launchFromClickTime);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when dispatch throws; the base version finishes this activity, and
            // subclasses may override it to keep the activity open.
            finishDispatch(intent);
        }
    }

    protected void finishDispatch(Intent intent) {
        finish();
    }

    /**
     * Called from onCreate before the intent is read; its flags are replaced by the fuller
     * setSystemUiVisibility call in onCreate unless that call throws.
     */
    protected void setupWindowFlags() {
        // 进入全面屏模式，隐藏NavigationBar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    protected void dispatchFromLaunch(long launchFromClickTime) {
        Intent intent = getIntent();

        // 记录外层包名
        String callingPackage = intent.getStringExtra("EXTRA_CALLING_PKG");
        String launcherPackage = CallingPackageUtil.getCallingPackage(new WeakReference<Activity>(this));
        boolean launchedBySelf = !TextUtils.isEmpty(launcherPackage)
                && launcherPackage.equals(AppContextHolder.getAppContext().getPackageName());
        // After a self-relaunch, the EXTRA_CALLING_PKG extra names the real caller; otherwise the
        // launcher is used, falling back to the referrer when it is empty or is this app.
        if (launchedBySelf && !TextUtils.isEmpty(callingPackage)) {
            callingPkg = callingPackage;
        } else {
            callingPkg = launcherPackage;
            if (TextUtils.isEmpty(callingPkg) || callingPkg.equals(AppContextHolder.getAppContext().getPackageName())) {
                callingPkg = ReferrerUtil.getReferrerPackage(this);
            }
        }
        // 源类型
        String type = "";
        if(intent != null){
            type =  intent.getStringExtra("EXTRA_SOURCE_TYPE");
            String callingUrl =intent.getStringExtra("req_url");
            Map<String, String> extMap = parseExtraParams(intent, "EXTRA_EXTEND_PARAMS");
            // 带对战信息时直接处理对战逻辑
            if (extMap.containsKey("battle_info") && !TextUtils.isEmpty(extMap.get("battle_info"))) {
                Map<String, String> deepLinkMap = parseExtraParams(intent, "EXTRA_DEEPLINK_PARAMS");
                Map<String, String> statMap = parseExtraParams(intent, "EXTRA_STAT_PARAMS");
                int errCode = HandlerRegistry.getInstance().findHandler(callingUrl)
                        .handle(getApplicationContext(), callingUrl, deepLinkMap, null, statMap, extMap, callingPkg, launchFromClickTime, "sdk", null);
                if (errCode == 0) {
                    return;
                }
                ToastUtil2.show("对战游戏启动失败");
                return;
            }
        }
        QGLog.logDebug("HapDispatcherActivity", "onActivityCreate" + "; callingPkg =  " + callingPkg + " , uri = " + (intent != null ? intent.getDataString() : "") + ", type= " + type);
        // Intents relaunched from the recents list are only logged and never dispatched.
        if (!isLaunchedFromHistory(intent)) {
            try {
                // A DispatchException here lands in the catch below, so a denied caller gets no
                // launch and no message.
                checkCallerPermission(callingPkg);
                if (intent != null) {
                    String eScene = intent.getStringExtra("E_scene_sub");
                    // The extra is overwritten unless E_scene_sub is "3" and an EXTRA_CALLING_PKG
                    // value is already present; e.g. scene "3" with the extra set keeps it, while
                    // any other scene replaces it.
                    if (!"3".equals(eScene) || TextUtils.isEmpty(intent.getStringExtra("EXTRA_CALLING_PKG"))) {
                        intent.putExtra("EXTRA_CALLING_PKG", callingPkg);
                    }
                }
                // An empty source type means a deep-link launch: the intent is flagged for it here
                // and tagged "deeplink" in the launch extras below.
                if (TextUtils.isEmpty(type) && intent != null) {
                    intent.putExtra(LaunchFromStore.deepLinkExtraKey, true);
                }

                DispatchUtil.putLaunchExtras(intent, launchFromClickTime,TextUtils.isEmpty(type) ? "deeplink" : type);
                // The same intent, already carrying every extra added above, is either wrapped as
                // the "intent" extra of CheckUpdateActivity or launched directly.
                if (UpdatePrefs.shouldShowUpdate(this)) {
                    QGLog.logInfo("HapDispatcherActivity", "onActivityCreate: start update");
                    Intent updateIntent = new Intent(this, CheckUpdateActivity.class);
                    updateIntent.putExtra("intent", intent);
                    startActivity(updateIntent);
                } else {
                    startHapIntent(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            QGLog.logError("HapDispatcherActivity", "onActivityCreate: error! launch from history");
        }
    }

    private boolean isLaunchedFromHistory(Intent intent) {
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    /**
     * Denies a caller whose package name appears anywhere within the current config key, because
     * contains matches substrings; an empty key lets every caller through.
     */
    protected void checkCallerPermission(String callingPackage) throws DispatchException {

        String key = ConfigManager.getInstance().getCurrentKey();
        if (!TextUtils.isEmpty(key) && key.contains(callingPackage)) {
            throw new DispatchException("permission denied");
        }
    }

    protected void startHapIntent(Intent intent) {
        if (intent != null) {
            // Clears only FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS and keeps every other bit, e.g.
            // NEW_TASK plus EXCLUDE_FROM_RECENTS becomes just NEW_TASK.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("key_activity_from", "key_activity_from_hapdis");
            GameLauncher.launch(this, intent);
        }
    }

    /**
     * Parses "k=v&k=v" text with no decoding. Pieces without exactly one '=' are dropped, and a
     * later duplicate key overwrites an earlier one; e.g. "a=1&b=&c=x=y&a=2" gives {a=2}. A
     * missing extra gives an empty map, and an exception is logged and whatever was collected is
     * returned.
     */
    private Map<String, String> parseExtraParams(Intent intent, String key) {
        Map<String, String> map = new HashMap<>();
        try {
            String data = intent.getStringExtra(key);
            if (data == null) {
                return map;
            }
            String[] kvArr = data.split("&");
            for (int i = 0; i < kvArr.length; i++) {
                String[] kv = kvArr[i].split("=");
                if (2 == kv.length) {
                    map.put(kv[0], kv[1]);
                }
            }
        } catch (Exception e) {
            QGLog.logError("HapDispatcherActivity", " parse intent data e = " + e.toString());
        }
        return map;
    }
}
