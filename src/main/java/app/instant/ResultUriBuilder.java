package app.instant;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Builds the deep link a battle returns to when it ends: the game's back url with the battle id,
 * the version code and every blackboard entry added as query parameters.
 */
public class ResultUriBuilder {

    /**
     * Null when the game gave no back url, so the game exits without a jump.
     */
    public static String buildResultUrl(BattleJsonModels.JsonGameInfo gameInfo, JsonGameEndData endData) {
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.gameBackUrl)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(gameInfo.gameBackUrl).buildUpon();
        if (endData != null) {
            if (endData.battleId != null) {
                builder.appendQueryParameter("battleId", endData.battleId);
            }
            builder.appendQueryParameter("versionCode", String.valueOf(endData.versionCode));
            if (endData.blackboard != null) {
                for (Map.Entry<String, String> entry : endData.blackboard.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build().toString();
    }
}
