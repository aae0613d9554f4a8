/*
 * Holds whether the microphone and the speakerphone are muted, mapped to the JSON keys
 * muteMicrophone and muteSpeakerPhone.
 */
package app.instant;

import com.google.gson.annotations.SerializedName;

public class MuteConfig {
  public MuteConfig() {
  }

  /**
   * Arguments come microphone first, then speakerphone.
   */
  public MuteConfig(boolean microphoneMuted, boolean speakerPhoneMuted) {
    this.speakerPhoneMuted = speakerPhoneMuted;
    this.microphoneMuted = microphoneMuted;
  }

  @SerializedName("muteSpeakerPhone")
  public boolean speakerPhoneMuted;

  @SerializedName("muteMicrophone")
  public boolean microphoneMuted;

  @Override
  public String toString() {
    return "muteMicrophone=" +
        microphoneMuted +
        ", muteSpeakerPhone=" +
        speakerPhoneMuted;
  }
}
