/*
 * Builds the JSON launch description handed to a game from its launching Intent: a hot or cold
 * type, a scene id, a query object and referrerInfo. Objects embedded in the "user_game_data"
 * extra form the base. Top-level keys from the "game_extra_options" extra are then laid over
 * query, and keys from the _REFER_ parameter of "raw_hap_uri" over referrerInfo. Malformed JSON in
 * any of these sources is skipped rather than failing the build.
 */
package app.instant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchInfoJson {

    private static String sceneKey = "scene";
    private static String queryKey = "query";
    private static String referrerKey = "referrerInfo";
    private static String extraDataKey = "extraData";

    private static String typeKey = "type";
    private static String referKey = "_REFER_";

    /**
     * Scene id used whenever no scene is supplied.
     */
    private static String defaultSceneId = "1000";

    public static String buildLaunchInfo(Intent intent, boolean isHot) {
        JSONObject userGameData = null;
        JSONObject query = null;
        JSONObject referrerInfo = null;

        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only the query and referrerInfo objects of user_game_data are read; other keys,
                // and those two keys when they hold non-object values, are dropped.
                String userGameDataStr = extras.getString("user_game_data", "");
                if (!TextUtils.isEmpty(userGameDataStr)) {
                    try {
                        JSONObject gameData = new JSONObject(userGameDataStr);
                        query = gameData.optJSONObject(queryKey);
                        referrerInfo = gameData.optJSONObject(referrerKey);
                    } catch (JSONException ignored) {
                    }
                }
            }

            // resolveScene is given null here, so the scene is always defaultSceneId.
            String scene = resolveScene(intent, null, isHot);

            // Both merges run whether or not user_game_data was present, and each returns an
            // object, empty at least, so query and referrerInfo are never null here.
            query = mergeGameExtraOptions(intent, query, isHot);
            referrerInfo = mergeReferrerInfo(intent, referrerInfo, isHot);

            userGameData = new JSONObject();
            userGameData.put(typeKey, isHot ? "hot" : "cold");
            userGameData.put(sceneKey, scene);
            userGameData.put(queryKey, query);
            userGameData.put(referrerKey, referrerInfo);
        } catch (JSONException ignored) {
        }

        // A JSONException before userGameData is created gives an empty string; one raised during
        // the puts returns the partly filled object.
        return userGameData != null ? userGameData.toString() : "";
    }

    private static String resolveScene(Intent intent, String scene, boolean isHot) {
        if (TextUtils.isEmpty(scene)) {
            scene = defaultSceneId;
        }
        return scene;
    }

    private static JSONObject mergeGameExtraOptions(Intent intent, JSONObject query, boolean isHot) throws JSONException {
        // Keys from game_extra_options overwrite query keys of the same name: query {"a":1} with
        // options {"a":2,"b":3} gives {"a":2,"b":3}. Empty keys are skipped, and options that fail
        // to parse leave query unchanged.
        JSONObject retQuery = query != null ? query : new JSONObject();
        String gameExtraOptions = intent.getStringExtra("game_extra_options");
        if (TextUtils.isEmpty(gameExtraOptions)) {
            return retQuery;
        }

        try {
            JSONObject fromRef = new JSONObject(gameExtraOptions);
            Iterator<String> keys = fromRef.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = fromRef.opt(key);
                    if (!TextUtils.isEmpty(key)) {
                        retQuery.put(key, value);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

        return retQuery;
    }

    private static JSONObject mergeReferrerInfo(Intent intent,
                                                 JSONObject referrerInfo,
                                                 boolean isHot) throws JSONException {
        JSONObject ref = referrerInfo != null ? referrerInfo : new JSONObject();
        // extraData is kept only if the existing referrerInfo holds it as an object; a missing key
        // or a non-object value yields an empty object.
        JSONObject extraData = ref.has(extraDataKey)
                ? ref.optJSONObject(extraDataKey) != null ? ref.optJSONObject(extraDataKey) : new JSONObject()
                : new JSONObject();

        String rawHapUri = intent.getStringExtra("raw_hap_uri");
        if (!TextUtils.isEmpty(rawHapUri)) {
            Uri uri = Uri.parse(rawHapUri);
            // getQueryParameter decodes the percent-encoded _REFER_ value before it is parsed as
            // JSON.
            String referJson = uri.getQueryParameter(referKey);
            if (!TextUtils.isEmpty(referJson)) {
                try {
                    JSONObject fromRef = new JSONObject(referJson);
                    Iterator<String> keys = fromRef.keys();
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = fromRef.opt(key);
                            if (!TextUtils.isEmpty(key)) {
                                // Top-level keys of the _REFER_ object overwrite referrerInfo keys
                                // of the same name.
                                ref.put(key, value);
                            }
                        }
                    }
                } catch (JSONException ignored) {
                }
            }
        }

        // A package key is always stripped from referrerInfo, whether it came from user_game_data
        // or from _REFER_.
        if (ref.has("package")) {
            ref.remove("package");
        }
        // Re-putting the extraData captured before the merge means that any extraData supplied
        // through _REFER_ is replaced by it.
        ref.put(extraDataKey, extraData);
        return ref;
    }
}
