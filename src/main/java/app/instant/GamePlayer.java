/*
 * Holds one player's profile for the battle. setupAgent fills it from JSON, onPrepareFinish gets
 * it from the bridge through the mapper, and onInit reads it back into JsonPlayer.
 */
package app.instant;

public class GamePlayer {

    /**
     * From JSON "id"; onInit does not send it.
     */
    private String id;

    /**
     * From JSON "playerId"; onInit sends this as the player's uid.
     */
    private String gamePlayerId;

    private String nickName;
    private String sex;
    private String avatarUrl;

    /**
     * onInit turns true into tag 1 and false into tag 0.
     */
    private boolean isRobot;

    public String getId() {
        return id;
    }

    public void setGamePlayerId(String gamePlayerId) {
        this.gamePlayerId = gamePlayerId;
    }

    public void setRobot(boolean isRobot) {
        this.isRobot = isRobot;
    }

    public String getGamePlayerId() {
        return gamePlayerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isRobot() {
        return isRobot;
    }

    @Override
    public String toString() {
        return "GamePlayer{" +
                "id='" + id + '\'' +
                ", gamePlayerId='" + gamePlayerId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", sex='" + sex + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", isRobot=" + isRobot +
                '}';
    }
}
