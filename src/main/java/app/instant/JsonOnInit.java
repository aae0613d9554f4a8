/*
 * Shapes the init notice sent to GameEventListener.onInit. onInit fills it from GameInitData with
 * code "0" and an empty message. It adds the package, table id, token and two players, then
 * JsonUtil2 serializes it.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class JsonOnInit {
    @SerializedName("code")
    public String resultCode;

    @SerializedName("message")
    public String resultMessage;

    @SerializedName("pkgName")
    public String pkgName;

    @SerializedName("tableId")
    public String tableId;

    @SerializedName("tableToken")
    public String tableToken;

    /**
     * onInit allocates exactly two entries, self then opponent.
     */
    @SerializedName("players")
    public JsonPlayer[] players;

    @Override
    public String toString() {
        return "JsonOnInit{" +
                "code='" + resultCode + '\'' +
                ", message='" + resultMessage + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", tableId='" + tableId + '\'' +
                ", tableToken='" + tableToken + '\'' +
                ", players=" + Arrays.toString(players) +
                '}';
    }
}
