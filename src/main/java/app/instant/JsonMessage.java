/*
 * onMessage builds this with type 1, the sender uid and the raw message, then serializes it.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonMessage {
    @SerializedName("type")
    public int type;

    @SerializedName("sender")
    public String sender;

    @SerializedName("data")
    public String payload;
}
