/*
 * Serializes announcement hint state to a compact JSON string and reads it back, using the short
 * keys id, hsc, hsd and hs for the four public fields. An entry is only meaningful with a
 * non-empty id: fromJson returns null when the id is missing or empty, or when the text is not
 * valid JSON.
 */
package com.nearme.instant.quickgame.announce;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnounceInfo  {
    public String announceId;
    public int hintCount;
    public String hintDetail;
    public boolean hintShown;


    public static String toJson(String announceId, int hintCount, String hintDetail, boolean hintShown) {
        JSONObject announceInfo = new JSONObject();
        try {
            // Android's JSONObject.put drops a key whose value is null, so a null id or detail is
            // absent from the output; fromJson then reads the id as empty and rejects the entry.
            announceInfo.put("id", announceId);
            announceInfo.put("hsc", hintCount);
            announceInfo.put("hsd", hintDetail);
            announceInfo.put("hs", hintShown);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return announceInfo.toString();
    }

    public static AnnounceInfo fromJson(String json) {
        try {
            JSONObject announceInfo = new JSONObject(json);
            String hapAnnounceId = announceInfo.optString("id", "");
            if (TextUtils.isEmpty(hapAnnounceId)) {
                return null;
            } else {
                AnnounceInfo result = new AnnounceInfo();
                result.announceId = hapAnnounceId;
                // Absent keys fall back to 0, an empty string and false.
                result.hintCount = announceInfo.optInt("hsc", 0);
                result.hintDetail = announceInfo.optString("hsd", "");
                result.hintShown = announceInfo.optBoolean("hs", false);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
