/*
 * Plain data holder for one shortcut strategy. ShortcutHelper2 fills it from the server's
 * AddShortcutRsp, stores it in preferences as Gson JSON and reads it back by the same field names;
 * toString is used in log lines.
 */
package app.instant;

import java.util.List;

public class ShortcutStrategy {
    /**
     * Channel ids kept as strings, converted from the server's integers, so matchesChannel can
     * compare them with the session id.
     */
    public List<String> channelList;
    public long configId;
    public int intervalTime;
    public int lowerTime;
    public String pkgName;
    public int singleGameAddupTime;
    public int singlePlayTime;
    /**
     * A value of 1 stores the strategy under its own id key; any other value uses the shared
     * common key.
     */
    public int strategyType;
    public long strategyId;
    public int version;
    public int popupOpportunity;
    public int popupFrequency;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Game shortcut config pkgName = ");
        sb.append(this.pkgName);
        sb.append(", id = ");
        sb.append(this.strategyId);
        sb.append(", version = ");
        sb.append(this.version);
        sb.append(", configId = ");
        sb.append(this.configId);
        sb.append(" , type = ");
        sb.append(this.strategyType);
        sb.append(", single play time = ");
        sb.append(this.singlePlayTime);
        sb.append("\uff0c popoup type = ");
        sb.append(this.popupOpportunity);
        sb.append(", single add up time = ");
        sb.append(this.singleGameAddupTime);
        sb.append(", lower time = ");
        sb.append(this.lowerTime);
        sb.append(", interval time = ");
        sb.append(this.intervalTime);
        sb.append(", pop frequency = ");
        sb.append(this.popupFrequency);
        sb.append(", channel list = ");
        sb.append(this.channelList);
        return sb.toString();
    }
}
