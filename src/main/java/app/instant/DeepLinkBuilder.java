/*
 * Builds the deep link that carries a game's end data as JSON, choosing the target from the game
 * info's source and back URL; a null game info or null end data yields null.
 */
package app.instant;

import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkBuilder {

    public static String buildResultUrl(BattleJsonModels.JsonGameInfo jsonGameInfo, JsonGameEndData resultData) {
        if (jsonGameInfo == null) {
            return null;
        }
        if (resultData == null) {
            return null;
        }
        String uri = null;
        String resultDataJson = JsonSerializer.toJson(resultData);
        // An empty or "native" source gives the game hall link with the JSON appended unencoded;
        // any other source gets the JSON URI-encoded.
        if (TextUtils.isEmpty(jsonGameInfo.source) || jsonGameInfo.source.equals("native")) {
            uri = "nearmeplay://gameHall?Mode=GameResult&Extra=" + resultDataJson;
        } else {
            if (TextUtils.isEmpty(jsonGameInfo.gameBackUrl)) {
                uri = "hap://app/com.nearme.quickgame/Game_Summary?Extra=" + Uri.encode(resultDataJson);
            } else {
                String prefix = "&Extra=";
                // Picks the separator by whether the back URL already has a query: "a/b" becomes
                // "a/b?Extra=…", and "a/b?c=1" becomes "a/b?c=1&Extra=…".
                if (!jsonGameInfo.gameBackUrl.contains("?")) {
                    prefix = "?Extra=";
                }
                uri = jsonGameInfo.gameBackUrl + prefix + Uri.encode(resultDataJson);
            }
        }
        return uri;
    }
}
