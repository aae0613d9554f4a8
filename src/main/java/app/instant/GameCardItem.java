/*
 * A card entry carrying a StatsStore.GameInfo. toString prints a null marker instead of failing
 * when no game info is set.
 */
package app.instant;

public class GameCardItem extends CardItem {

    protected StatsStore.GameInfo gameInfo;

    public StatsStore.GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(StatsStore.GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("XGameDto:")
                .append(null == gameInfo? " null " : gameInfo.toString());
        return sb.toString();
    }
}
