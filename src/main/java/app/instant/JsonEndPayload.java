/*
 * onGameEnd fills this with data fixed to "{}" and serializes it for the listener.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonEndPayload {
    @SerializedName("data")
    public String data;
}
