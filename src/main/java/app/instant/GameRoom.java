/*
 * Holds the battle room's address, token and id, filled in setupAgent from the game info's url,
 * tableToken and tableId.
 */
package app.instant;

public class GameRoom {

    /**
     * 对战房间地址
     */
    private String url;

    private String token;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * setupBattle sends this url through the connection, after the whole room has been mapped for
     * the bridge by BattleDataMapper.toReplyEntity.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GameRoom{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
