package app.instant;

import com.heytap.upgrade.exception.UpgradeException;

/**
 * 功能：重试策略
 */
public interface RetryPolicy3 {

    /**
     * 处理异常
     * 返回 true  表示继续重发；
     * 返回 false 表示不再重发；
     */
    public boolean shouldRetry( UpgradeException exception) throws UpgradeException;

}
