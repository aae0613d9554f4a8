/*
 * Gson model holding the integer "status" field of a JSON object.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonStatus {
    @SerializedName("status")
    public int status;
}
