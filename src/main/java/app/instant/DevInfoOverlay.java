/*
 * Builds a developer overlay for a GameActivity, together with the debug switches behind it.
 * applyDevMode records whether remote debugging was requested; in debuggable builds it also
 * shortens splash-ad and coupon report intervals and turns on debug flags. attachDevInfo checks
 * shouldShowDevInfo, then inflates the tools panel and adds a bottom label. The panel's two
 * TextViews are held in static fields. refreshDeviceInfo renders the static deviceInfo map and
 * updateStatsText renders the per-metric strings into them, both posting setText to the UI thread.
 * The environment choice and the overlay toggle live in the "DevUtil" SharedPreferences file.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.quickgame.AppResources;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.InstantMobAdManager;
import com.nearme.play.sdk.common.SystemPropertiesUtil;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.utils.NativeUtil;
import com.oppo.common.EnvConstants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class DevInfoOverlay {

    /**
     * Ordered pairs shown in the info panel. LinkedHashMap keeps first-insertion order, so
     * re-putting an existing key, such as the environment key, updates its value without moving
     * its line.
     */
    private static final LinkedHashMap<String, String> deviceInfo = new LinkedHashMap<>();

    private static boolean initialized = false;
    private static boolean debuggable = false;
    /**
     * 是否启动了远程调试
     */
    private static boolean remoteDebug = false;

    /**
     * Public flag set from outside; in a non-debuggable build it lets the overlay show only when
     * remoteDebug is also true.
     */
    public static boolean devMode;

    private static TextView infoTextView;
    private static TextView perfTextView;

    /**
     * Latest value of each metric. Keeping them lets an update to one metric redraw the text with
     * the other four unchanged; each starts as a placeholder.
     */
    private static String cpuText = "－－";
    private static String memText = "－－";
    private static String fpsText = "－－";
    private static String trafficText = "－－";
    private static String storageText = "－－";

    /**
     * devtools debug server port
     */
    public static int serverPort;

    /**
     * 是否处于可调试模式
     */
    public static boolean isDebuggable(Context context) {
        // While initialized is false, each call queries AppContextHolder again and overwrites the
        // cached value.
        if (!initialized) {
            debuggable = AppContextHolder.isDebuggable(context);
        }
        return debuggable;
    }

    /**
     * 当前是否是测试环境
     */
    public static boolean isTestEnvironment() {
        return EnvConstants.ENV == 1;
    }

    /**
     * Call this before attachDevInfo, because shouldShowDevInfo and refreshDeviceInfo both read
     * remoteDebug.
     */
    public static void applyDevMode(GameActivity activity, boolean devModeFromUrl) {
        remoteDebug = devModeFromUrl;
        if (isDebuggable(activity)) {
            if (isTestEnvironment()) {
                // These test-environment tweaks need both a debuggable build and the test
                // environment; the coupon interval below needs only a debuggable build.
                SplashAdManager.setInterval(30 * DateUtils.SECOND_IN_MILLIS);
                NativeUtil.enableDebugMode();
                PayHandler.debugToastEnabled = true;
            }

            CouponDialogManager.setReportIntervalMs(DateUtils.MINUTE_IN_MILLIS);
        }
    }

    public static boolean shouldShowDevInfo(GameActivity activity) {
        boolean isDebuggable = DevInfoOverlay.isDebuggable(activity);
        SharedPreferences prefs = activity.getSharedPreferences("DevUtil", Context.MODE_PRIVATE);
        // With no stored "dev_info_enable", a debuggable build defaults to hidden; every other
        // case uses the stored value, or true if absent. Example: debuggable with the key absent
        // gives false. Non-debuggable with the key absent gives true, so the panel then shows only
        // when devMode and remoteDebug are both set.
        boolean devInfoEnable = !prefs.contains("dev_info_enable") && isDebuggable ? false
                : prefs.getBoolean("dev_info_enable", true);
        return devInfoEnable && (isDebuggable || (devMode && remoteDebug));
    }

    public static void attachDevInfo(GameActivity activity, FrameLayout frameLayout) {
        if (shouldShowDevInfo(activity)) {
            // The panel is added before the label, so the label is drawn above it in the
            // FrameLayout's child order.
            inflateDevPanel(activity, frameLayout);
            addInfoLabel(activity, frameLayout);
        }
    }

    private static void addInfoLabel(GameActivity activity, FrameLayout frameLayout) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The 20dp bottom margin goes through CommonUtil.dpToPx, so the label keeps the same
        // physical offset on every screen density.
        params.bottomMargin = CommonUtil.dpToPx(activity, 20);
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#E91E63"));
        textView.setTextSize(11);
        textView.getPaint().setFakeBoldText(true);
        StringBuilder sb = new StringBuilder();
        // A null name or package is appended as the text "null"; the version part appears only
        // when gameInfo exists.
        sb.append(activity.gameName);
        sb.append("|");
        sb.append(activity.gamePackage);
        if (activity.gameInfo != null) {
            sb.append("|");
            sb.append(activity.gameInfo.getVersionName());
        }
        textView.setText(sb.toString());
        frameLayout.addView(textView, params);
    }

    private static void inflateDevPanel(final GameActivity activity, FrameLayout frameLayout) {
        // Inflating with frameLayout as root attaches the layout and returns frameLayout itself,
        // so the findViewById calls below search the whole frame.
        View devPanel = LayoutInflater.from(activity).inflate(AppResources.Layout2.dev_tools_panel,
                    frameLayout);
        final View toggleInfoView = devPanel.findViewById(AppResources.Id.toggle_info);
        final View infoLayout = devPanel.findViewById(AppResources.Id.info_layout);
        // The detail section starts collapsed, and the toggle flips it between GONE and VISIBLE.
        infoLayout.setVisibility(View.GONE);
        toggleInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoLayout.getVisibility() == View.VISIBLE) {
                    infoLayout.setVisibility(View.GONE);
                } else {
                    infoLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        View feedbackView = devPanel.findViewById(AppResources.Id.feedback);
        View changeEnvView = devPanel.findViewById(AppResources.Id.change_env);
        View switchAccountView = devPanel.findViewById(AppResources.Id.switch_account);
        // The feedback, environment and account buttons appear only in a debuggable build running
        // in the test environment; otherwise they are forced to GONE.
        if (DevInfoOverlay.isTestEnvironment() && DevInfoOverlay
                .isDebuggable((Context)activity)) {
            feedbackView.setVisibility(View.VISIBLE);
            feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TokenRevoker tokenRevoker = new TokenRevoker(
                            PlatformDebugUtil.getAccountToken(activity));
                    tokenRevoker.revoke(activity);
                }
            });

            changeEnvView.setVisibility(View.VISIBLE);
            devPanel.findViewById(AppResources.Id.change_env).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Swaps Test_One and Test_Two, and re-applies any other mode
                            // unchanged. The choice is persisted and written under the same key
                            // refreshDeviceInfo uses for the environment, so that line updates in
                            // place.
                            URLConfig.UrlMode mode = URLConfig.mode;
                            if (mode == URLConfig.UrlMode.Test_One) {
                                mode = URLConfig.UrlMode.Test_Two;
                            } else if (mode == URLConfig.UrlMode.Test_Two) {
                                mode = URLConfig.UrlMode.Test_One;
                            }
                            URLConfig.setMode(mode);
                            saveEnvOrdinal(activity, mode.ordinal());
                            putDeviceInfo(activity, "环境", mode.name());
                        }
                    });

            switchAccountView.setVisibility(View.VISIBLE);
            switchAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountUtil.logout(activity, "");
                    AccountUtil.login(activity, "", new JSONObject(), false);
                }
            });

        } else {
            feedbackView.setVisibility(View.GONE);
            changeEnvView.setVisibility(View.GONE);
            switchAccountView.setVisibility(View.GONE);
        }

        // These references are kept statically while their panel is in a window. updateStatsText
        // does nothing until a panel has been attached.
        final TextView perfView = devPanel.findViewById(AppResources.Id.perf_info);
        final TextView infoView = devPanel.findViewById(AppResources.Id.device_info);
        perfTextView = perfView;
        infoTextView = infoView;
        if (perfView != null) {
            perfView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    perfTextView = perfView;
                    infoTextView = infoView;
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only this panel's own views clear the statics, so detaching an older panel
                    // does not wipe references set by a newer one.
                    if (perfTextView == perfView) {
                        perfTextView = null;
                        infoTextView = null;
                    }
                }
            });
        }
        // Fills the game-specific entries once per inflated panel and renders them.
        refreshDeviceInfo(activity, true);
    }

    public static void updateStatsText(GameActivity activity, String stat, String data) {
        // While no panel is attached, metrics are not stored at all, so values sent earlier are
        // dropped rather than kept for later.
        if (perfTextView == null || stat == null) {
            return;
        }
        // The stat argument names the placeholder that the metric fills in the format string
        // below. For example, "%3$s" sets fpsText and keeps the other four. An unknown placeholder
        // changes nothing but still triggers a redraw.
        if ("%3$s".equals(stat)) {
            fpsText = data;
        } else if ("%4$s".equals(stat)) {
            trafficText = data;
        } else if ("%2$s".equals(stat)) {
            memText = data;
        } else if ("%1$s".equals(stat)) {
            cpuText = data;
        } else if ("%5$s".equals(stat)) {
            storageText = data;
        }
        final String text = String.format("Avg-CPU: %1$s \n内存(RSS): %2$s \n实时FPS: %3$s \n流量: %4$s \n存储: %5$s",
                cpuText, memText, fpsText, trafficText, storageText);
        // Captured locally because a detach on the UI thread can null the static field before the
        // posted Runnable runs.
        final TextView perfView = perfTextView;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                perfView.setText(text);
            }
        });
    }

    private static void refreshDeviceInfo(final GameActivity activity,
                                          boolean needRefreshGameData) {
        // Passing false only re-renders the map, which is what putDeviceInfo does after changing
        // one entry.
        if (needRefreshGameData) {
            // -1 is shown when the activity has no gameInfo.
            int targetPlatVersion = -1;
            if (activity.gameInfo != null) {
                targetPlatVersion = activity.gameInfo.getMinPlatformVersion();
            }
            deviceInfo.put("最低支持平台", String.valueOf(targetPlatVersion));
            // 首次启动时间
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            deviceInfo.put("首次启动",
                    dateFormat.format(new Date(InstantMobAdManager.getEngineFirstLaunchTime(
                    activity))));

            deviceInfo.put("apk名", AppContextHolder.getApkName(activity));

            String ip = getLocalIpAddress();
            // The address is listed only while remoteDebug is on, and it is paired with serverPort
            // as ip:port.
            if (!TextUtils.isEmpty(ip) && remoteDebug) {
                deviceInfo.put("ip地址", (ip + ":" + serverPort));
            }

            // The environment and debuggable rows are added when either condition holds, so a
            // non-debuggable production build shows neither.
            if (DevInfoOverlay.isDebuggable(activity) || isTestEnvironment()) {
                deviceInfo.put("环境",
                        isTestEnvironment() ? "测试环境" : "正式环境");
                deviceInfo.put("debuggable",
                        String.valueOf(DevInfoOverlay.isDebuggable(activity)));
            }
        }

        // The text is built on the calling thread and only setText is posted to the UI thread.
        // Without an attached panel nothing is rendered, although the map has still been updated.
        if (infoTextView != null) {
            final StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> stringStringEntry : deviceInfo.entrySet()) {
                sb.append(stringStringEntry.getKey()).append(": ")
                        .append(stringStringEntry.getValue()).append("\n");
            }
            final TextView infoView = infoTextView;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    infoView.setText(sb.toString());
                }
            });
        }
    }

    public static void putDeviceInfo(GameActivity activity, String key, String value) {
        // Null keys or values are ignored, and a repeated key overwrites its earlier value in
        // place.
        if (key == null || value == null) {
            return;
        }
        deviceInfo.put(key, value);
        refreshDeviceInfo(activity, false);
    }

    private static String getLocalIpAddress() {
        try {
            // Returns the first address, in interface enumeration order, that is neither loopback
            // nor link-local; it can be IPv4 or IPv6. null means no such address was found or a
            // SocketException occurred.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            QGLog.logError("DevUtil", ex.toString());
        }
        return null;
    }

    public static int getSavedEnvOrdinal(Context context) {
        SharedPreferences prefs = context
                .getSharedPreferences("DevUtil", Context.MODE_PRIVATE);
        // Test_One's ordinal is the default until saveEnvOrdinal has stored a value.
        return prefs.getInt("env_ord",
                URLConfig.UrlMode.Test_One.ordinal());
    }

    public static void saveEnvOrdinal(Context context, int ord) {
        SharedPreferences prefs = context
                .getSharedPreferences("DevUtil", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is stored before the click handler goes on
        // to update the panel.
        prefs.edit().putInt("env_ord", ord).commit();
    }

    public static boolean isAssertPanicEnabled() {
        try {
            // Only the text "true", in any case, yields true; an empty or missing property, or any
            // exception while reading it, yields false.
            return Boolean
             .parseBoolean(SystemPropertiesUtil.get("persist.sys.assert.panic", ""));
        }catch(Exception e) {
         Log.d("DevUtil", "UnSupportedApiVersionException");
        }
        return false;
    }

    public static boolean isAssertEnabled() {
        try {
            // Same rules as isAssertPanicEnabled, applied to the assert-enable property.
            return Boolean
             .parseBoolean(SystemPropertiesUtil.get("persist.sys.assert.enable", ""));
        }catch(Exception e) {
         Log.d("DevUtil", "UnSupportedApiVersionException");
        }
        return false;
    }
}
