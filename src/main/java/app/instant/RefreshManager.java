/*
 * Tracks a single pending refresh request and keeps only the one with the highest code.
 * requestRefresh replaces the recorded tag only with a strictly higher code. shouldRefresh reports
 * whether the recorded code is above ZERO, and onRefreshDone clears the record only when given the
 * same object.
 */
package app.instant;

/**
 * 协调界面刷新逻辑
 */
public class RefreshManager {

    private static RefreshManager instance;
    // 当前最高待刷新项
    private ByteTag pendingRefresh = null;
    private String tag = "FloatingRefreshManager";

    public static RefreshManager getInstance() {
        if (null == instance) {
            instance = new RefreshManager();
        }
        return instance;
    }

    /**
     * 是否存在需要立即刷新
     */
    public boolean shouldRefresh() {
        // A pending refresh counts only when its code is strictly above ZERO.
        boolean refresh = pendingRefresh != null && pendingRefresh.getCode() > ByteTag.ZERO;
        Logger2.logDebug(tag, "shouldRefresh; will refresh is " + refresh);
        return refresh;
    }

    public ByteTag getPendingRefresh() {
        return pendingRefresh;
    }

    /**
     * 指定刷新项刷新完毕
     */
    public void onRefreshDone(ByteTag refresh) {
        if (null == refresh) {
            Logger2.logDebug(tag, "refreshDone; input is null");
            return;
        }
        // Compared by reference: if a higher request replaced the record while an older refresh
        // ran, finishing the older one leaves the newer one pending.
        if (refresh == pendingRefresh) {
            pendingRefresh = null;
            Logger2.logDebug(tag, "refreshDone; completed");
        } else {
            Logger2.logDebug(tag, "refreshDone; input is not equal to recorded , please check");
        }
    }

    /**
     * 请求某一项的刷新动作
     */
    public void requestRefresh(ByteTag refresh) {
        if (null == refresh) {
            Logger2.logDebug(tag, "requestRefresh; input is null");
            return;
        }
        if (pendingRefresh == null) {
            pendingRefresh = refresh;
            Logger2.logDebug(tag, "requestRefresh; record input");
        } else if (pendingRefresh.getCode() < refresh.getCode()) {
            pendingRefresh = refresh;
            Logger2.logDebug(tag, "requestRefresh; update recorded");
        } else {
            Logger2.logDebug(tag, "requestRefresh; recorded is higher than input");
        }
    }
}
