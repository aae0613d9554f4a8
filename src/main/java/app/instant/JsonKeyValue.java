/*
 * Gson model mapping a JSON object's "key" and "value" strings onto two fields.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonKeyValue {
    @SerializedName("key")
    public String entryKey;

    @SerializedName("value")
    public String entryValue;
}
