/*
 * Pairs the total number of events to upload with the chunk size. reportCounts splits the amount
 * into chunks of at most that size, and does nothing unless both values are positive.
 */
package app.instant;

/**
 * 事件上报检查bean
 */

public class UploadCount {
    /**
     * 待上传的总数量
     */
    private int amount;
    /**
     * 每次上传的数量
     */
    private int size;

    public UploadCount(int amount, int size) {
        this.amount = amount;
        this.size = size;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
