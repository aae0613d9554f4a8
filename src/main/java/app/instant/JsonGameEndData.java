/*
 * Holds the version, battle id and blackboard that onGameEnd passes to ResultUriBuilder, together
 * with the original game info, to build the deep link.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class JsonGameEndData {
    @SerializedName("versionCode")
    public int versionCode;

    @SerializedName("battleId")
    public String battleId;

    @SerializedName("blackboard")
    public Map<String, String> blackboard;
}
