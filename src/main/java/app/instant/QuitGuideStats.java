/*
 * Builds and sends analytics events for the exit bottom panel and its recommendation list through
 * the EventTracker singleton: each report creates an event with a fixed identifier pair, chains
 * parameters and calls send. The click and exposure reports first parse the launch-source JSON
 * from the SDK engine helper and copy ten of its keys into E_-prefixed parameters. The class keeps
 * no state of its own. The only shared value it reads is RecommendResourceManager.lastTraceId,
 * taken at the moment each of those two events is built.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.nearme.play.sdk.InstantGameSdk;

/**
 * 退出联运游戏底框 数据上报
 */
public class QuitGuideStats {


    /**
     * Sends one event tagged with module 30 and page 301, passing pageType as type and fromPkg as
     * relative_pid unchanged; neither argument is checked for null or empty.
     */
    public static void reportPageType(Context context, String pageType, String fromPkg) {
        EventTracker.getInstance().createEvent(context, "5000", "863")
                .addParam("module_id", "30")
                .addParam("page_id", "301")
                .addParam("type", pageType)
                .addParam("relative_pid", fromPkg)
                .send();
    }

    /**
     * Carries the same module, page, type and relative_pid as reportPageType but under a different
     * event id, and adds eventType as action.
     */
    public static void reportActionEvent(Context context, String pageType, String fromPkg, String eventType, String recommendPkg) {
        StatEvent statEvent = EventTracker.getInstance().createEvent(context, "5000", "862")
                .addParam("module_id", "30")
                .addParam("page_id", "301")
                .addParam("type", pageType)
                .addParam("relative_pid", fromPkg)
                .addParam("action", eventType);
        // E_ftc is added only when recommendPkg is non-null and non-empty, so a missing
        // recommendation leaves the key out of the event rather than sending an empty value.
        if (!TextUtils.isEmpty(recommendPkg)) {
            statEvent.addParam("E_ftc", recommendPkg);
        }
        statEvent.send();
    }

    /**
     * realGameInfo must be non-null because its vid, game id, package, memory and traffic values
     * are read unconditionally. recommendGame may be null, which sends an empty experiment_id.
     * card_id and card_pos are always "0", and position is sent as given.
     */
    public static void reportRecommendClick(Context context, CardDto recommendGame, int position, StatsStore.GameInfo realGameInfo, String contentId) {
        String extra = LaunchParamUtils.getLaunchFromExtra(InstantGameSdk.getEngineHelper());
        JSONObject jsonObject = null;
        // A malformed extra makes the JSONObject constructor throw, which is caught here and
        // leaves jsonObject null. The null check below then substitutes an empty object, so every
        // source field stays "0".
        try {
            if (TextUtils.isEmpty(extra)) {
                jsonObject = new JSONObject();
                // An empty or null extra is logged as an error, but the report still goes out with
                // all source fields at their defaults.
                Logger2.logError("XGame_Recommend_Resource_TAG", "extra launch from is null");
            } else {
                jsonObject = new JSONObject(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) jsonObject = new JSONObject();
        // Each field starts at "0" so that keys absent from the extra still produce a value in the
        // event.
        String s_package = "0";
        String source = "0";
        String scene = "0";
        String fApp = "0";
        String pre_p = "0";
        String pre_o = "0";
        String pre_m = "0";
        String pre_fApp = "0";
        String gh_open_t = "0";
        String pre_t = "0";
        // Each key is copied only when present. If a read throws, the keys already read keep their
        // values and the ones after it stay "0".
        try {
            if (jsonObject.has("p")) {
                s_package = jsonObject.getString("p");
            }
            if (jsonObject.has("pre_p")) {
                pre_p = jsonObject.getString("pre_p");
            }
            if (jsonObject.has("m")) {
                scene = jsonObject.getString("m");
            }
            if (jsonObject.has("pre_m")) {
                pre_m = jsonObject.getString("pre_m");
            }
            if (jsonObject.has("o")) {
                source = jsonObject.getString("o");
            }
            if (jsonObject.has("pre_o")) {
                pre_o = jsonObject.getString("pre_o");
            }
            if (jsonObject.has("fApp")) {
                fApp = jsonObject.getString("fApp");
            }
            if (jsonObject.has("pre_fApp")) {
                pre_fApp = jsonObject.getString("pre_fApp");
            }
            if (jsonObject.has("t")) {
                gh_open_t = jsonObject.getString("t");
            }
            if (jsonObject.has("pre_t")) {
                pre_t = jsonObject.getString("pre_t");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Values that are present but empty are also sent as "0". For example, with extra
        // {"p":"abc","m":""}, E_s_package is "abc", E_scene becomes "0", and the other eight E_
        // fields are "0" because their keys are missing.
        EventTracker.getInstance().createEvent(context, "2030", "303")
                .addParam("E_s_package", TextUtils.isEmpty(s_package) ? "0" : s_package)
                .addParam("E_source", TextUtils.isEmpty(source) ? "0" : source)
                .addParam("E_scene", TextUtils.isEmpty(scene) ? "0" : scene)
                .addParam("E_source_fApp", TextUtils.isEmpty(fApp) ? "0" : fApp)
                .addParam("E_source_pre_p", TextUtils.isEmpty(pre_p) ? "0" : pre_p)
                .addParam("E_source_pre_o", TextUtils.isEmpty(pre_o) ? "0" : pre_o)
                .addParam("E_source_pre_m", TextUtils.isEmpty(pre_m) ? "0" : pre_m)
                .addParam("E_source_pre_fApp", TextUtils.isEmpty(pre_fApp) ? "0" : pre_fApp)
                .addParam("E_source_t", TextUtils.isEmpty(gh_open_t) ? "0" : gh_open_t)
                .addParam("E_source_pre_t", TextUtils.isEmpty(pre_t) ? "0" : pre_t)
                .addParam("module_id", "30")
                .addParam("page_id", "301")
                .addParam("opt_obj", String.valueOf(realGameInfo.getVid()))
                .addParam("app_id", String.valueOf(realGameInfo.getGameId()))
                .addParam("p_k", realGameInfo.getPkgName())
                .addParam("card_id", "0")
                .addParam("card_pos", "0")
                .addParam("pos", String.valueOf(position))
                .addParam("source_key", realGameInfo.getMemoryInfo())
                .addParam("ods_id", realGameInfo.getTrafficInfo())
                .addParam("relative_pid", contentId)
                .addParam("experiment_id", recommendGame == null ? "" : recommendGame.getExtraInfo())
                .addParam("trace_id", RecommendResourceManager.lastTraceId)
                .send();

    }

    //列表资源曝光
    public static void reportExpose(Context context, List<StatPositionData> statPositionData, String page_id, String module_id) {
        // Repeats the launch-source parsing of reportRecommendClick with the same fallbacks. It
        // sends under a different event id and takes page_id and module_id from the caller instead
        // of fixing 30 and 301.
        String extra = LaunchParamUtils.getLaunchFromExtra(InstantGameSdk.getEngineHelper());
        JSONObject jsonObject = null;
        try {
            if (TextUtils.isEmpty(extra)) {
                jsonObject = new JSONObject();
                Logger2.logError("XGame_Recommend_Resource_TAG", "extra launch from is null");
            } else {
                jsonObject = new JSONObject(extra);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject == null) jsonObject = new JSONObject();
        // The position list is flattened into one string by StatReporter3 and logged before
        // sending; a null or empty result is sent as an empty opt_obj.
        String _opt_obj = StatReporter3.buildStatString(statPositionData);
        Logger2.logDebug("QuitDialogStat", "exposeData2:" + _opt_obj);
        String s_package = "0";
        String source = "0";
        String scene = "0";
        String fApp = "0";
        String pre_p = "0";
        String pre_o = "0";
        String pre_m = "0";
        String pre_fApp = "0";
        String gh_open_t = "0";
        String pre_t = "0";
        try {
            if (jsonObject.has("p")) {
                s_package = jsonObject.getString("p");
            }
            if (jsonObject.has("pre_p")) {
                pre_p = jsonObject.getString("pre_p");
            }
            if (jsonObject.has("m")) {
                scene = jsonObject.getString("m");
            }
            if (jsonObject.has("pre_m")) {
                pre_m = jsonObject.getString("pre_m");
            }
            if (jsonObject.has("o")) {
                source = jsonObject.getString("o");
            }
            if (jsonObject.has("pre_o")) {
                pre_o = jsonObject.getString("pre_o");
            }
            if (jsonObject.has("fApp")) {
                fApp = jsonObject.getString("fApp");
            }
            if (jsonObject.has("pre_fApp")) {
                pre_fApp = jsonObject.getString("pre_fApp");
            }
            if (jsonObject.has("t")) {
                gh_open_t = jsonObject.getString("t");
            }
            if (jsonObject.has("pre_t")) {
                pre_t = jsonObject.getString("pre_t");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.getInstance().createEvent(context, "1003", "902")
                .addParam("E_s_package", TextUtils.isEmpty(s_package) ? "0" : s_package)
                .addParam("E_source", TextUtils.isEmpty(source) ? "0" : source)
                .addParam("E_scene", TextUtils.isEmpty(scene) ? "0" : scene)
                .addParam("E_source_fApp", TextUtils.isEmpty(fApp) ? "0" : fApp)
                .addParam("E_source_pre_p", TextUtils.isEmpty(pre_p) ? "0" : pre_p)
                .addParam("E_source_pre_o", TextUtils.isEmpty(pre_o) ? "0" : pre_o)
                .addParam("E_source_pre_m", TextUtils.isEmpty(pre_m) ? "0" : pre_m)
                .addParam("E_source_pre_fApp", TextUtils.isEmpty(pre_fApp) ? "0" : pre_fApp)
                .addParam("E_source_t", TextUtils.isEmpty(gh_open_t) ? "0" : gh_open_t)
                .addParam("E_source_pre_t", TextUtils.isEmpty(pre_t) ? "0" : pre_t)
                .addParam("page_id", page_id)
                .addParam("module_id", module_id)
                .addParam("opt_obj", TextUtils.isEmpty(_opt_obj) ? "" : _opt_obj)
                .addParam("trace_id", RecommendResourceManager.lastTraceId)
                .send();
    }

    //跳转事件
    public static void reportExitJump(Context context, boolean isDesktopBackOrJump) {
        // Unlike the other reports, this one returns silently on a null context, so no event is
        // sent.
        if (context == null) return;
        // rela_cont_desc is "os_exit" when isDesktopBackOrJump is true and "back_gh" otherwise;
        // every other parameter is fixed.
        EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001")
                .addParam("page_id", "100")
                .addParam("mod_id", "10")
                .addParam("cont_type", "widget")
                .addParam("cont_desc", "normal_jump")
                .addParam("rela_cont_type", "icon")
                .addParam("rela_cont_desc", isDesktopBackOrJump ? "os_exit" : "back_gh")
                .send();
    }
}
