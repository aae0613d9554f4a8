/*
 * Serialized by onMicSettingChanged as a uid plus an enable flag.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class JsonMicSetting {
    @SerializedName("uid")
    public String playerUid;

    @SerializedName("enable")
    public boolean enabled;
}
