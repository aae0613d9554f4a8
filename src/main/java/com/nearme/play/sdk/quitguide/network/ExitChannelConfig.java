/*
 * Keeps one process-wide exit-channel configuration, reached through getInstance. updateConfig
 * replaces the whitelist, blacklist, global switch and resource type from a JSON object.
 * isChannelAllowed then answers for each channel from those fields. Until the first update, every
 * channel is allowed and the ad SDK resource type is used.
 */
package com.nearme.play.sdk.quitguide.network;

import app.instant.Logger2;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitChannelConfig {

    private static ExitChannelConfig sInstance = new ExitChannelConfig();
    private ExitChannelConfig(){}

    public static ExitChannelConfig getInstance() {
        return sInstance;
    }

    /**
     * Each set is fully parsed before it is assigned. A null config throws inside the first
     * parseChannelList, before anything is assigned, so the catch below leaves the old values
     * intact.
     */
    public void updateConfig(JSONObject config) {
        try {
            whiteChannels = parseChannelList(config, "on");
            blackChannels = parseChannelList(config, "off");
            globalSwitch = config.optString("global", "on");
            String type = config.optString("type", "1");
            // Only type "0" selects self recommendation. Any other value, including a missing key
            // (default "1"), falls to AD_SDK_RECOMMEND.
            if (QuitDialogLoadResourceType.QUICK_GAME_SELF_RECOMMEND.getType().equals(type)) {
                resourceType = QuitDialogLoadResourceType.QUICK_GAME_SELF_RECOMMEND;
            } else {
                resourceType = QuitDialogLoadResourceType.AD_SDK_RECOMMEND;
            }
            Logger2.logDebug("ExitChannel", "current whiteChannelLists length" + whiteChannels.size());
            Logger2.logDebug("ExitChannel", "current blackChannelLists length" + blackChannels.size());
            Logger2.logDebug("ExitChannel", "current default value" + globalSwitch);
        } catch (Exception e) {
            Logger2.logError("ExitChannel", "saveCurrChannelConfigInfo, error=" + e.getMessage());
        }
    }

    /**
     * A missing key or a non-array value logs an error and yields an empty set instead of failing.
     * Empty entries are skipped, and duplicates collapse in the set.
     */
    private Set<String> parseChannelList(JSONObject config, String key) {
        Set<String> set = new HashSet<>();
        try {
            JSONArray array = config.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                String channel = array.optString(i, "");
                if (!TextUtils.isEmpty(channel)) {
                    set.add(channel);
                }
            }
        } catch (JSONException e) {
            Logger2.logError("ExitChannel", "getChannelInfo, error=" + e.getMessage());
        }
        return set;
    }

    private Set<String> whiteChannels = new HashSet<>();
    private Set<String> blackChannels = new HashSet<>();
    private String globalSwitch = "on";
    private QuitDialogLoadResourceType resourceType = QuitDialogLoadResourceType.AD_SDK_RECOMMEND;

    /**
     * The whitelist is checked first, so a channel listed under both "on" and "off" is allowed. An
     * unlisted channel, or null, follows the global switch, e.g. "global":"off" denies it.
     */
    public boolean isChannelAllowed(String channel) {
        Logger2.logDebug("当前传递的channel", channel);
        if (whiteChannels.contains(channel)) {
            return true;
        } else if (blackChannels.contains(channel)) {
            return false;
        } else {
            return "on".equals(globalSwitch);
        }
    }
}
