/*
 * Holds one upload with no setters: the number of events, the resolved label and one JSON string
 * per event, as built by EventQueueWorker.
 */
package app.instant;

import java.util.List;

/**
 * 事件上传bean
 */

public class UploadBatch {
    /**
     * 事件标志
     */
    private String label;
    /**
     * 上报信息对象
     */
    private List<String> eventIds;

    /**
     * 上传个数
     */
    private int count;

    /**
     * EventQueueWorker passes the size of the event list it converted, which equals the number of
     * JSON strings in eventIds.
     */
    public UploadBatch(int count, String label, List<String> eventIds) {
        this.count = count;
        this.label = label;
        this.eventIds = eventIds;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getEventIds() {
        return eventIds;
    }

    public int getCount() {
        return count;
    }

}
