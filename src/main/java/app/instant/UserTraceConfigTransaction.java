package app.instant;

import com.nearme.transaction.BaseTransaction;

/**
 * Asks the trace log server whether this device's logs are wanted, and records and uploads them
 * when they are.
 */
public class UserTraceConfigTransaction extends BaseTransaction<Object> {

    @Override
    protected Object onTask() {
        TraceLogService.requestUpload();
        return null;
    }
}
