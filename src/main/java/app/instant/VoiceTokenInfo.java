/*
 * Gson-mapped token data: signature, nonce, timestamp, group id and mute settings.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class VoiceTokenInfo {
  @SerializedName("signature")
  public String signature;

  @SerializedName("nonceStr")
  public String nonceStr;

  @SerializedName("timeStamp")
  public long timeStamp;

  @SerializedName("groupId")
  public String groupId;

  @SerializedName("muteConfig")
  public MuteConfig muteConfig;

  @Override
  public String toString() {
    // A missing muteConfig prints as an empty string, not "null".
    return "signature:" +
        signature +
        ", nonceStr:" +
        nonceStr +
        ", timeStamp:" +
        timeStamp +
        ", groupId:" +
        groupId +
        ", muteConfig:" + (muteConfig == null ? "" : muteConfig.toString());
  }
}
