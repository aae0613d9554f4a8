/*
 * Holds one game entry of a list and builds such entries from a JSON object carrying a shared list
 * title, list type and game_list array. Each array item is mapped by JsonSerializer through the
 * SerializedName keys and then given the shared title and type.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏列表项的数据实体
 */

public class GameInfo2 {

    @SerializedName("game_pkg")
    public String packageName;
    @SerializedName("game_name")
    public String gameName;
    @SerializedName("game_icon")
    public String gameIcon;
    @SerializedName("game_list_title")
    public String listTitle;
    /**
     * Either 1 or 0 when built by parseGameList.
     */
    @SerializedName("game_list_type")
    public int listType;

    @Override
    public String toString() {
        // The list title and type are left out of this text.
        return "GameListItem{" +
                "mPackage='" + packageName + '\'' +
                ", mName='" + gameName + '\'' +
                ", mIcon='" + gameIcon + '\'' +
                '}';
    }

    /**
     * Returns null for empty input, a missing or empty game_list, or any parse error. Otherwise
     * the list skips items JsonSerializer could not map, so it may be empty.
     */
    public static List<GameInfo2> parseGameList(String gameListJson) {
        if (TextUtils.isEmpty(gameListJson)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(gameListJson);
            String listTitle = jsonObject.optString("game_list_title");
            JSONArray gameListJsonArr = jsonObject.optJSONArray("game_list");
            if (gameListJsonArr == null || gameListJsonArr.length() == 0) {
                return null;
            }
            String listTypeStr = jsonObject.optString("game_list_type");
            // Only the value 1 gives type 1; optString turns a numeric 1 into "1" too. Any other
            // value, or none, gives 0.
            int listType = String.valueOf(1).equals(listTypeStr) ? 1 : 0;
            List<GameInfo2> gameList = new ArrayList<>();
            for (int index = 0; index < gameListJsonArr.length(); index++) {
                // getJSONObject throws for a non-object item, which sends the whole parse to the
                // catch and returns null.
                JSONObject item = gameListJsonArr.getJSONObject(index);
                GameInfo2 gameInfo = JsonSerializer.fromJson(item.toString(), GameInfo2.class);
                if (gameInfo != null) {
                    gameInfo.listTitle = listTitle;
                    gameInfo.listType = listType;
                    gameList.add(gameInfo);
                }
            }
            return gameList;
        } catch (Exception e) {
            Log.e("GameListItem", e.toString());
        }
        return null;
    }
}
