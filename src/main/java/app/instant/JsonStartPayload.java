/*
 * Wraps the uid from onUidReceived under "data" for the listener's onGameStart.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonStartPayload {
    @SerializedName("data")
    public String data;
}
