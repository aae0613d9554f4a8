/*
 * Retry policy that never retries: it rethrows each exception it receives and never returns.
 */
package app.instant;

import com.heytap.upgrade.exception.UpgradeException;

/**
 * 功能：不重试
 */
public class NoRetryHandler implements RetryPolicy3 {

    @Override
    public boolean shouldRetry(UpgradeException exception) throws UpgradeException {
        throw exception;
    }

}
