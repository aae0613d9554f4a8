/*
 * Base for the entries held in a CardDto list: title, style, time window, sort order, target id
 * and rank. Subclasses add their own payload and override toString, since this base returns an
 * empty string.
 */
package app.instant;

import android.text.TextUtils;

public abstract class CardItem {

    protected String title;

    protected int style;

    protected long startTime;

    protected long endTime;

    protected int sortOrder;

    protected String targetId;

    protected int rank;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStyle() {
        return style;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTargetId() {
        // A null or empty target id is replaced by "0" and stored, so this getter also writes the
        // field.
        if (TextUtils.isEmpty(targetId)) {
            this.targetId = "0";
        }
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public String toString() {
        return "";
    }
}
