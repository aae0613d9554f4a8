/*
 * Gson model carrying a single string under the JSON key "data".
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonDataPayload {
    @SerializedName("data")
    public String data;
}
