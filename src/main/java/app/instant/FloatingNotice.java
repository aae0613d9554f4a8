/*
 * Holds the data for one floating-ball notice. The time fields take a long, but the display text
 * is derived once, when setDisplayTime formats a timestamp into a string, and it is not kept in
 * step with createTime or endTime.
 */
package app.instant;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 悬浮球 Notice 数据实体.
 *
 */
public class FloatingNotice {

    private long createTime;

    /**
     * False until setShown(true), and nothing in this class resets it.
     */
    private boolean shown;

    private long endTime;

    private String title;

    private String subtitle;

    /**
     * Holds derived text only, and no setter takes a string for it.
     */
    private String displayTime;

    private String imageUrl;

    /**
     * Untyped, so readers must cast it back to the type that was stored.
     */
    private Object payload;

    /**
     * Starts at 0, and setLevel accepts any int with no range check.
     */
    private int level = 0;



    public long getCreateTime() {
        return createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDisplayTime(){
        return displayTime;
    }

    public void setDisplayTime(long timeStamp){
        // Formatted with the default locale and time zone. "HH" is a 24-hour clock,
        // so 14:05 renders "14:05" and 02:05 renders "02:05". Null until this setter is called.
        this.displayTime = new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(timeStamp));
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
