/*
 * One player inside JsonOnInit, with uid, name, head icon, sex and tag.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonPlayer {
    /**
     * Holds GamePlayer's gamePlayerId, not its id.
     */
    @SerializedName("uid")
    public String playerUid;

    @SerializedName("name")
    public String playerName;

    @SerializedName("headIcon")
    public String headIcon;

    @SerializedName("sex")
    public String sex;

    /**
     * onInit writes 1 for a robot and 0 otherwise.
     */
    @SerializedName("tag")
    public int tag;

    @Override
    public String toString() {
        return "JsonPlayer{" +
                "uid='" + playerUid + '\'' +
                ", name='" + playerName + '\'' +
                ", headIcon='" + headIcon + '\'' +
                ", sex='" + sex + '\'' +
                ", tag='" + tag + '\'' +
                '}';
    }
}
