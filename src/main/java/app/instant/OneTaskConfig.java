/*
 * Lazily created singleton that keeps two sets of channel names read from a JSON config and
 * answers whether a channel is in each set. updateConfig replaces both sets wholesale, and the
 * query methods only read them.
 */
package app.instant;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneTaskConfig {

    public static String LOG_TAG = "XGame_OneTak_TAG";

    private static volatile OneTaskConfig instance = null;
    private Set<String> forceOneTaskChannels = new HashSet();
    private Set<String> closeQuitGuideChannels = new HashSet();

    public static OneTaskConfig getInstance() {
        // Double-checked locking; the volatile field makes the created instance fully visible to
        // other threads.
        if (instance == null) {
            synchronized (OneTaskConfig.class) {
                if (instance == null) {
                    instance = new OneTaskConfig();
                }
            }
        }
        return instance;
    }

    public void updateConfig(JSONObject configJson) {
        try {
            // The old values are cleared first, so a missing key gives an empty set, and a null
            // configJson leaves both sets empty once the exception is logged.
            forceOneTaskChannels.clear();
            closeQuitGuideChannels.clear();
            forceOneTaskChannels = parseChannels(configJson, "force_oneTask");
            closeQuitGuideChannels = parseChannels(configJson, "close_quitGuide");
        } catch (Exception e) {
            QGLog.logError(LOG_TAG, "save ConfigInfo, error=" + e.getMessage());
        }
    }

    private Set<String> parseChannels(JSONObject configJson, String key) {
        Set<String> ret = new HashSet<>();
        try {
            JSONArray jsonArray = configJson.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                String channelItem = jsonArray.optString(i, "");
                // Empty entries are skipped, so ["a", "", "b"] yields {a, b}.
                if (!TextUtils.isEmpty(channelItem)) {
                    ret.add(channelItem);
                }
            }
        } catch (JSONException e) {
            QGLog.logError(LOG_TAG, "getChannelInfo, error=" + e.getMessage());
        }
        return ret;
    }

    public boolean isForceOneTask(String channel) {
        return forceOneTaskChannels.contains(channel);
    }

    public boolean isCloseQuitGuide(String channel) {
        return closeQuitGuideChannels.contains(channel);
    }
}
