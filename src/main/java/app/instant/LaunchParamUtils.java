package app.instant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.model.StringWrapper;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Reads what a game was launched with from the game's launch extras (StatsStore.toBundle): the
 * EXTRA_SOURCE json (from, source, sourceType, sourceApp), the calling package, session id,
 * launch-from json, raw hap uri, extend params and the ad fields adp / ftc.
 */
public class LaunchParamUtils {
    /** The game hall app. */
    private static final String HALL_PACKAGE = "com.nearme.play";
    /** The instant (rpk) hall app. */
    private static final String INSTANT_HALL_PACKAGE = "com.nearme.instant.platform";

    private static String extra(StatsStore store, String key) {
        Bundle bundle = store == null ? null : store.toBundle();
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static String sourceField(StatsStore store, String key) {
        String source = extra(store, "EXTRA_SOURCE");
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        try {
            return new JSONObject(source).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLaunchFrom(StatsStore store) {
        return sourceField(store, "from");
    }

    public static String getLaunchSource(StatsStore store) {
        return sourceField(store, "source");
    }

    public static String getCallingPkg(StatsStore store) {
        String calling = extra(store, "EXTRA_CALLING_PKG");
        return TextUtils.isEmpty(calling) ? sourceField(store, "sourceApp") : calling;
    }

    public static String getGlobalSessionId(StatsStore store) {
        return extra(store, "E_session_id");
    }

    /**
     * The launch-from json the caller passed, or null.
     */
    public static String getLaunchFromExtra(StatsStore store) {
        return extra(store, "EXTRA_LAUNCH_FROM");
    }

    public static String getTraceId(StatsStore store) {
        return store == null ? "" : store.getTraceId();
    }

    /**
     * Whether the hap uri the game was opened with has query parameter key equal to value.
     */
    public static boolean hasQueryParam(StatsStore store, String key, String value) {
        String uri = extra(store, "raw_hap_uri");
        return !TextUtils.isEmpty(uri) && TextUtils.equals(value, Uri.parse(uri).getQueryParameter(key));
    }

    /**
     * Launched through a partner's game SDK.
     */
    public static boolean isFromGcSdk(StatsStore store) {
        return "sdk".equals(sourceField(store, "sourceType"));
    }

    public static boolean isFromHall(StatsStore store) {
        return HALL_PACKAGE.equals(getCallingPkg(store));
    }

    public static boolean isFromInstantHall(StatsStore store) {
        return INSTANT_HALL_PACKAGE.equals(getCallingPkg(store));
    }

    /**
     * Launched as a one-task request, which the game store reports as running.
     */
    public static boolean isSingleTask(StatsStore store) {
        return store != null && store.isRunning();
    }

    /**
     * The quit guide is left out for channels the one-task config closes it for.
     */
    public static boolean shouldShowQuitGuide(StatsStore store) {
        return !OneTaskConfig.getInstance().isCloseQuitGuide(getLaunchSource(store));
    }

    public static boolean hasAdParam(StatsStore store) {
        return !TextUtils.isEmpty(extra(store, "adp"));
    }

    /**
     * The ad placement the game was launched with, or null.
     */
    public static StringWrapper parseAdpInfo(StatsStore store) {
        String adp = extra(store, "adp");
        return TextUtils.isEmpty(adp) ? null : new StringWrapper(adp);
    }

    /**
     * The ad mode ("ftc") of the running game: "1" translated ad, "2" fullscreen ad.
     */
    public static String getFtc() {
        String ftc = extra(InstantGameSdk.getEngineHelper(), "ftc");
        return ftc == null ? "" : ftc;
    }

    public static boolean isFtcOne() {
        return "1".equals(getFtc());
    }

    public static boolean isFtcTwo() {
        return "2".equals(getFtc());
    }

    public static Bundle getExtendParams(StatsStore store) {
        Bundle bundle = store == null ? null : store.toBundle();
        return bundle == null ? null : bundle.getBundle("extend_params");
    }

    /**
     * How the game activity was opened: "1" from a desktop shortcut, else "0".
     */
    public static String getLaunchMode(Intent intent) {
        return String.valueOf(intent.getIntExtra("EXTRA_MODE", 0));
    }

    /**
     * A new trace id for requests of this device.
     */
    public static String createTraceId(Context context, String deviceId) {
        return (TextUtils.isEmpty(deviceId) ? "" : deviceId + "-") + UUID.randomUUID().toString();
    }

    /**
     * Opens the game hall's home with extraData as extras; false when the hall can not be
     * started.
     */
    public static boolean openApkHome(Context context, Map<String, Object> extraData) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(HALL_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extraData != null) {
            for (Map.Entry<String, Object> entry : extraData.entrySet()) {
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        context.startActivity(intent);
        return true;
    }
}
