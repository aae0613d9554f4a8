/*
 * Retry policy for upgrade checks that never answers false: it returns true to retry or throws to
 * stop. It stops on a missing-package error and after more than three calls. It also stops when
 * the upgrade host is unreachable, and then the cause is wrapped in NoNetworkExeption.
 */
package app.instant;

import com.heytap.upgrade.exception.NoNetworkExeption;
import com.heytap.upgrade.exception.PackageInfoNotFoundException;
import com.heytap.upgrade.exception.ResponseCodeException;
import com.heytap.upgrade.exception.UpgradeException;

/**
 * 升级接口重试管理
 * 最多重试3次
 */
public class RetryHandler2 implements RetryPolicy3 {

    private int retryCount = 0;

    @Override
    public boolean shouldRetry(UpgradeException exception) throws UpgradeException {
        // The count is kept per instance and never reset, so calls one to three may retry and the
        // fourth always throws the original exception.
        ++retryCount;
        UpgradeLog.logDebug("upgrade_check_retry", "handle : " + exception + " retry count : " + retryCount);

        if (retryCount > 3) {
            UpgradeLog.logWarn("upgrade_check_retry", "retry reach max count !");
            throw exception;
        }

        if (exception instanceof PackageInfoNotFoundException) {
            // 应用信息不存在，直接抛出异常，停止重发
            throw exception;
        }
        if(exception instanceof ResponseCodeException){
        }

        // 检查网络是否可用
        if (!NetworkUtils2.isReachable(UpgradeUtils.getHost())) {
            // 网络不可用，则直接抛出异常
            throw new NoNetworkExeption(exception);
        }

        return true;
    }

}
