/*
 * Decides, each time a game screen is reported black or not, whether to show a retry dialog, a
 * failure dialog or nothing. It persists a per-game counter in shared preferences so the choice
 * carries across calls. whenScreenShow checks the config switches and the game package, loads the
 * saved BlackScreenState, advances or resets it, shows the chosen dialog on the UI thread and tags
 * the caller's stats map with an error value. The state is stored as a small JSON string under a
 * key built from the game package, so each game keeps its own count.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds.DialogIds;
import com.nearme.play.sdk.SdkResourceIds.ThemeIds;
import com.nearme.play.sdk.SdkResourceIds.VoucherConstants;

import java.util.Map;

import org.json.JSONObject;

public class DiagnosticsHelper {

    /**
     * Shows a dialog whose only button dismisses it. The dialog is built inside runOnUiThread, so
     * a caller on another thread still gets it on the UI thread.
     */
    private static void showFailDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog alertDialog = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, ThemeIds.THEME)
                        .setTitle(DialogIds.TITLE)
                        .setMessage(DialogIds.MESSAGE_FAIL)
                        .setCancelable(true)
                        .setPositiveButton(DialogIds.BUTTON_OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.setBackgroundColor(activity.getResources().getColor(VoucherConstants.TEXT_COLOR));
                alertDialog.setOwnerActivity(activity);
                alertDialog.show();
            }
        });
    }

    /**
     * Like showFailDialog but with two buttons. The positive button dismisses the dialog and then
     * calls pause on the SDK's engine helper. The negative button only dismisses.
     */
    private static void showRetryDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.heytap.nearx.uikit.widget.dialog.ColorAlertDialog alertDialog = new com.heytap.nearx.uikit.widget.dialog.ColorAlertDialogs.Builder(activity, ThemeIds.THEME)
                        .setTitle(DialogIds.TITLE)
                        .setMessage(DialogIds.MESSAGE_RETRY)
                        .setCancelable(true)
                        .setPositiveButton(DialogIds.BUTTON_RETRY, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Pause is skipped when the SDK returns no engine helper.
                                if (InstantGameSdk.getEngineHelper() != null) {
                                    InstantGameSdk.getEngineHelper().pause();
                                }
                            }
                        })
                        .setNegativeButton(DialogIds.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                // 设置弹窗颜色
                alertDialog.setBackgroundColor(activity.getResources().getColor(VoucherConstants.TEXT_COLOR));
                alertDialog.setOwnerActivity(activity);
                alertDialog.show();
            }
        });
    }

    /**
     * Writes into the caller's map in place. error_value becomes "0" for retry and "1" for fail,
     * and extra is set to the empty string in every non-null case. A null map is ignored.
     */
    private static void markErrorFlag(Map<String, String> map, boolean showRetry, boolean showFail) {
        if (map == null) return;

        if (showRetry) {
            map.put("error_value", "0");
        }

        // This is checked after showRetry, so if both flags were true the map would end with "1".
        if (showFail) {
            map.put("error_value", "1");
        }

        map.put("extra", "");
    }

    /**
     * Handles each screen check. A black screen advances the saved state and shows exactly one
     * dialog. A non-black screen resets any saved state and shows no dialog. Nothing happens when
     * the activity is null or finishing, the config is missing, globalEnabled or
     * showDialogWhenBlack is 0, or the game package is empty.
     */
    public static void whenScreenShow(Activity activity, boolean isBlack, Map<String, String> statsInfo) {
        QGLog.logDebug("DiagnosticsHelper", "whenScreenShow, isBlack=" + isBlack);
        if (activity == null || activity.isFinishing()) {
            QGLog.logError("DiagnosticsHelper", "activity status invalid.");
            return;
        }

        DiagnosticsConfig config = EngineConfigManager.getInstance().getPerformanceConfig();
        if (config == null || config.globalEnabled == 0 || config.showDialogWhenBlack == 0) {
            QGLog.logError("DiagnosticsHelper", "监控开关关闭，不处理。");
            return;
        }

        StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
        String gamePkg = gameInfo != null ? gameInfo.getPkgName() : "";
        if (gameInfo != null) {
            gameInfo.getGameId();
        }
        if (TextUtils.isEmpty(gamePkg)) {
            QGLog.logError("DiagnosticsHelper", "game pkg invalid");
            return;
        }

        SharedPreferences preferences = activity.getSharedPreferences("dig_helper", Context.MODE_MULTI_PROCESS);
        BlackScreenState status = null;
        // The key is "pkg_bla_" followed by the game package, so counts never mix between games.
        String json = preferences.getString("pkg_bla_" + gamePkg, "");
        if (!TextUtils.isEmpty(json)) {
            // fromJson returns null for a malformed string, which is handled the same as having no
            // saved state.
            status = BlackScreenState.fromJson(json);
        }

        if (isBlack) {
            if (status == null)
                status = new BlackScreenState();

            // 应该显示哪个弹窗
            boolean shouldShowRetry = true;
            // Walk-through with the default knownDialogSpend of 30. Black screens one to three
            // show retry and raise repeatCount to 3. The fourth finds lastShowTime 0, so it shows
            // fail and stamps the time. Black screens within 30 minutes (1,800,000 ms) of that
            // stamp keep showing fail. The first one after the window shows retry again and
            // restarts the count at 1.
            if (status.repeatCount >= 3) {
                if (status.lastShowTime == 0 || (System.currentTimeMillis() <= status.lastShowTime + config.knownDialogSpend * 60 * 1000)) {
                    shouldShowRetry = false;
                }
            }

            if (shouldShowRetry) {
                showRetryDialog(activity);
                markErrorFlag(statsInfo, true, false);
                // Reaching here with repeatCount at 3 or more means the fail-dialog window has
                // expired. The cycle therefore restarts at 1 instead of going straight back to
                // fail.
                if (status.repeatCount >= 3) {
                    QGLog.logDebug("DiagnosticsHelper", "tips2弹窗时间过期");
                    status.repeatCount = 1;
                    status.lastShowTime = 0;
                } else {
                    status.repeatCount = status.repeatCount + 1;
                    status.lastShowTime = 0;
                }
            } else {
                showFailDialog(activity);
                markErrorFlag(statsInfo, false, true);
                // The time is stamped only on the first fail dialog, when the count is exactly 3,
                // so later fail dialogs do not extend the window. The count keeps rising past 3.
                if (status.repeatCount == 3) {
                    status.lastShowTime = System.currentTimeMillis();
                }
                status.repeatCount = status.repeatCount + 1;
            }

            // 保存新的状态
            preferences.edit().putString("pkg_bla_" + gamePkg, status.toJson()).apply();

        } else {
            // A non-black report with no saved state writes nothing, so games that never went
            // black get no entry.
            if (status == null) {
                QGLog.logDebug("DiagnosticsHelper", "从未出现黑屏, gamePkg=" + gamePkg);
                // 从未出现黑屏
            } else {
                QGLog.logDebug("DiagnosticsHelper", "之前有出现黑屏，此次恢复正常了, gamePkg=" + gamePkg);
                // 之前有出现黑屏，此次恢复正常了
                status.repeatCount = 0;
                // Both fields return to 0, so the next black screen starts a fresh cycle with the
                // retry dialog.
                status.lastShowTime = 0;

                preferences.edit().putString("pkg_bla_" + gamePkg, status.toJson()).apply();
            }
            // 黑屏消失
        }
    }

    /**
     * Per-game dialog state. repeatCount counts black screens in the current cycle. lastShowTime
     * holds the epoch milliseconds of the first fail dialog, or 0 when no window is active.
     */
    private final static class BlackScreenState {
        // tips1弹窗 重复次数
        long repeatCount;
        // tips2弹窗 弹窗时间
        long lastShowTime;

        /**
         * On an exception this returns an empty string, which the next read treats as no saved
         * state.
         */
        public String toJson() {
            try {
                JSONObject object = new JSONObject();
                object.put("tips1_repeat", repeatCount);
                object.put("tips2_time", lastShowTime);
                return object.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Both keys are required, so bad JSON or a missing key is caught and yields null.
         */
        public static BlackScreenState fromJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                BlackScreenState status = new BlackScreenState();
                status.repeatCount = object.getLong("tips1_repeat");
                status.lastShowTime = object.getLong("tips2_time");
                return status;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
