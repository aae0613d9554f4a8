/*
 * Voice token, room name and app id passed through onVoiceRoomParams; toString prints all three,
 * the token included.
 */
package app.instant;

public class BattleVoiceRoomParams {
    public String voiceToken;

    public String voiceRoomName;

    public String voiceAppId;

    @Override
    public String toString() {
        return "BattleVoiceRoomParams{" +
                "voiceToken='" + voiceToken + '\'' +
                ", voiceRoomName='" + voiceRoomName + '\'' +
                ", voiceAppId='" + voiceAppId + '\'' +
                '}';
    }
}
