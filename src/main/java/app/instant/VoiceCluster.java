/*
 * Plain holder of voice session values: token, channel, appId, mute settings and three spare
 * strings.
 */
package app.instant;

public class VoiceCluster {
    public String token;
    public String channel;
    public String appId;
    public MuteConfig muteConfig;
    public String reserved1;
    public String reserved2;
    public String reserved3;
    @Override
    public String toString() {
        // The spare strings are left out of this text.
        return "VoiceCluster: token=" + token + ", appId=" + appId + ", channel=" + channel + ", muteConfig=" + muteConfig;
    }
}
