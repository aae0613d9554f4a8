/*
 * Holds the Gson-mapped models for the incoming game description: JsonGameInfo with its
 * JsonInstantGamePlayer list, and a one-flag SSL setting. setupAgent reads these fields to build
 * GameRoom, GamePlayer and BattleData. It also keeps JsonGameInfo for building the result deep
 * link. The serialized names, not the field names, are the JSON keys.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class BattleJsonModels {
    public class JsonInstantGamePlayer {
        /**
         * JSON "id" is kept as GamePlayer's id, while "playerId" becomes gamePlayerId, which is
         * the uid that onInit sends.
         */
        @SerializedName("id")
        public String instanceId;

        @SerializedName("playerId")
        public String playerId;

        @SerializedName("name")
        public String playerName;

        @SerializedName("avatarUrl")
        public String avatarUrl;

        @SerializedName("sex")
        public String sex;

        /**
         * This is boxed, so it is null when the key is absent; setupAgent unboxes it through
         * setRobot, which then throws NullPointerException.
         */
        @SerializedName("isRobot")
        public Boolean isRobot;

        @SerializedName("location")
        public String location;

        @SerializedName("birthday")
        public String birthday;

        @SerializedName("zodiac")
        public String zodiac;

        @SerializedName("signature")
        public String signature;

        /**
         * Mapped from "oid"; setupAgent does not copy it into GamePlayer.
         */
        @SerializedName("oid")
        public String ownerId;

        @Override
        public String toString() {
            return "JsonInstantGamePlayer{" +
                    "id='" + instanceId + '\'' +
                    ", playerId='" + playerId + '\'' +
                    ", name='" + playerName + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    ", sex='" + sex + '\'' +
                    ", isRobot=" + isRobot +
                    ", location='" + location + '\'' +
                    ", birthday='" + birthday + '\'' +
                    ", zodiac='" + zodiac + '\'' +
                    ", signature='" + signature + '\'' +
                    ", oid='" + ownerId + '\'' +
                    '}';
        }
    }

    public class JsonGameInfo {
        @SerializedName("versionCode")
        public int versionCode;

        @SerializedName("versionName")
        public String versionName;

        @SerializedName("url")
        public String url;

        /**
         * tableId, tableToken and url fill GameRoom, and gameId, not any package field, becomes
         * BattleData's pkgName.
         */
        @SerializedName("tableToken")
        public String tableToken;

        @SerializedName("tableId")
        public String tableId;

        @SerializedName("gameId")
        public String gameId;

        @SerializedName("battleId")
        public String battleId;

        /**
         * setupAgent reads entries 0 and 1 only, so the array needs at least two; any further
         * entries are ignored.
         */
        @SerializedName("playerList")
        public JsonInstantGamePlayer[] playerList;

        @SerializedName("source")
        public String source;

        @SerializedName("gameTip")
        public String gameTip;

        @SerializedName("gameBackUrl")
        public String gameBackUrl;

        @SerializedName("extra")
        public String extra;

        @Override
        public String toString() {
            // Arrays.toString prints "null" for a missing player list instead of throwing.
            return "GameInfor{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", url='" + url + '\'' +
                    ", tableToken='" + tableToken + '\'' +
                    ", tableId='" + tableId + '\'' +
                    ", gameId='" + gameId + '\'' +
                    ", battleId='" + battleId + '\'' +
                    ", playerList=" + Arrays.toString(playerList) +
                    ", source='" + source + '\'' +
                    ", gameTips='" + gameTip + '\'' +
                    ", gameBackUrl='" + gameBackUrl + '\'' +
                    ", extra='" + extra + '\'' +
                    '}';
        }
    }

    public class JsonSslConfig {

        /**
         * This is primitive, so a missing key reads as false; setupAgent also treats a null config
         * object as false.
         */
        @SerializedName("isSSL")
        public boolean isSSL;
    }
}
