package app.instant;

public class GameCardItem extends CardItem {

    protected LaunchInfo.GameInfo gameInfo;

    public LaunchInfo.GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(LaunchInfo.GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A missing gameInfo prints " null " rather than throwing.
        sb.append("XGameDto:")
                .append(null == gameInfo? " null " : gameInfo.toString());
        return sb.toString();
    }
}
