/*
 * Declares a store for statistics values and session control, with every operation left to
 * implementations. These include keyed getters and setters, session start, pause, resume and
 * cancel, per-game record saving and export to a Bundle. The nested GameInfo class is the only
 * concrete part, a mutable description of one game. DiagnosticsHelper reads its package name, and
 * buildReportItem copies it into a StatPositionData for reporting.
 */
package app.instant;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

public interface StatsStore {

    long getLong(String key);

    long getLong(String key, long defValue);

    <T> T getObject(String key, T defValue);

    void setVid(long vid);

    void saveRecord(GameInfo gameInfo, HashMap<String, Object> extras);

    void startSession(Context context, String pkgName, String entry, boolean isRecordEnabled);

    void putInt(String key, int value);

    void putString(String key, String value);

    void setExtras(HashMap<String, Object> extrasMap);

    boolean isRunning();

    boolean isRecordValid(GameInfo gameInfo);

    long getLongOr(String key, long value);

    void pause();

    void reset(GameInfo gameInfo);

    void remove(String key);

    Bundle toBundle();

    boolean contains(String key);

    void flush();

    String getTraceId();

    void pauseSession();

    boolean isForeground();

    void resume();

    void cancel();

    String getGamePkg();

    String getSessionId();

    boolean isEnabled();

    /**
     * Mutable game record. memoryInfo, trafficInfo and gameUrl have no setters and are set only
     * through the full constructor. The two info strings are read through getters that normalise
     * them, while gameUrl is read only by toString.
     */
    class GameInfo {
        private long vid;
        private String channel;
        private int gameType;
        private String pkgName;
        private String gameName;
        private String iconUrl;
        private String iconName;
        private String gameId;
        private String gameUrl;
        private String uid;

        /**
         * Normalises the stored value in place. Null, empty, the literal "null" or anything
         * containing a hyphen becomes "0", so both "null-null" and "12-34" read as "0". The field
         * then stays "0".
         */
        public String getMemoryInfo() {
            if (isBlank(memoryInfo)) {
                memoryInfo = "0";
            }
            return memoryInfo;
        }

        private String memoryInfo;

        /**
         * Applies the same normalisation as getMemoryInfo, here to trafficInfo.
         */
        public String getTrafficInfo() {
            if (isBlank(trafficInfo)) {
                trafficInfo = "0";
            }
            return trafficInfo;
        }

        /**
         * 过滤 “null”，“null-null”
         */
        private boolean isBlank(final String info) {
            // Any hyphen counts, not only the "null-null" form that the doc comment names.
            return (TextUtils.isEmpty(info) || info.equals("null") || info.contains("-"));
        }

        private String trafficInfo;

        public GameInfo() {
        }

        /**
         * Leaves channel, iconName and uid null. The no-argument constructor leaves every field at
         * its default.
         */
        public GameInfo(String gameId, String pkgName, String gameName, String gameUrl, String iconUrl, int gameType, long vid, String memoryInfo, String trafficInfo) {
            this.gameId = gameId;
            this.gameName = gameName;
            this.pkgName = pkgName;
            this.gameUrl = gameUrl;
            this.iconUrl = iconUrl;
            this.gameType = gameType;
            this.vid = vid;
            this.memoryInfo = memoryInfo;
            this.trafficInfo = trafficInfo;
        }

        /**
         * Only the package, name, URL, icon URL and vid are printed; gameId, type, channel and
         * both info strings are left out.
         */
        @Override
        public String toString() {
            return " mPkgName: " + pkgName + " mGameName: " + gameName + " mGameUrl: " + gameUrl + " mIconUrl: " + iconUrl + " mVid: " + vid;
        }


        public String getPkgName() {
            return pkgName;
        }

        public String getGameName() {
            return gameName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getGameType() {
            return gameType;
        }

        /**
         * A gameType of 2 is the only value treated as a cloud game.
         */
        public boolean isCloudGame() {
            return gameType == 2;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getGameId() {
            return gameId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public long getVid() {
            return vid;
        }

        public void setVid(long vid) {
            this.vid = vid;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        /**
         * Copies positions and game data into a new StatPositionData. Memory info becomes the src
         * key and traffic info the ods id, both normalised to "0" when blank. gameId goes through
         * String.valueOf, so a null gameId becomes the text "null". gameInfo is dereferenced
         * unconditionally and must not be null, while cardDto and item are optional and add their
         * fields only when present.
         */
        public static StatPositionData buildReportItem(final CardDto cardDto, final int positionInAllData, final CardItem item,
                                                       int positionInList, final GameInfo gameInfo,
                                                       final String pageId, final String moduleId, String relativeAppId) {
            final StatPositionData data = new StatPositionData();
            data.setPageId(pageId);
            data.setModuleId(moduleId);
            data.setRankPosition(String.valueOf(positionInAllData));
            data.setAppId(String.valueOf(gameInfo.getGameId()));    // 游戏ID
            data.setPositionInParent(String.valueOf(positionInList));
            data.setSrcKey(gameInfo.getMemoryInfo());
            data.setOdsId(gameInfo.getTrafficInfo());
            data.setRelativeAppId(relativeAppId);                   // 相关游戏ID
            data.setVersionId(String.valueOf(gameInfo.getVid()));   // 游戏VID
            if (cardDto != null) {
                data.setRankId(String.valueOf(cardDto.getCardId()));//模块ID
                data.setCardCode(String.valueOf(cardDto.getCardCode()));
                data.setExperimentId(cardDto.getExtraInfo());
            }
            if (item != null) {
                data.setTargetId(item.getTitle());
            }
            return data;
        }
    }


}
