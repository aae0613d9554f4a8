/*
 * Reads a string setting from JSON, preferring a brand-specific key made by appending the device's
 * channel tag to the name (name title with tag #B# gives title#B#), then falling back to the plain
 * name. An empty name, a null object or a JSON error gives an empty string.
 */
package com.nearme.play.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonReader {

    public static String getChannelString(Context context, JSONObject jsonObject, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        if (jsonObject == null) {
            return "";
        }

        try {
            String key = name + DeviceBrandUtil.getChannelTag(context);
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
            return jsonObject.optString(name,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

}
