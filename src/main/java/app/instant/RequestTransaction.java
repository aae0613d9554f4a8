/*
 * Runs one request through a CachingExecutor inside a transaction and maps the outcome to listener
 * codes: 200 on success, 201 for data-layer errors and 500 for anything else.
 */
package app.instant;

import com.nearme.network.cache.CacheSource;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetWorkError;
import com.nearme.transaction.BaseTransaction;

public class RequestTransaction<T> extends BaseTransaction<T> {

    /**
     * Every instance shares id 1000; nothing changes it.
     */
    private static int defaultId = 1000;
    private CacheSource cache;
    private BaseRequest<T> request;
    private NetworkDispatcher executor;

    public RequestTransaction(BaseRequest<T> request, NetworkDispatcher executor, CacheSource cache, Priority priority) {
        super(defaultId, priority);
        this.request = request;
        this.cache = cache;
        this.executor = executor;
    }

    @Override
    protected T onTask() {
        RequestExecutor<T> requestExecutor = new CachingExecutor<>(executor, cache);
        try {
            notifySuccess(requestExecutor.execute(request), 200);
        } catch (Exception e) {
            reportFailure(e);
        }
        // Results go only through the notify calls, so the return value is always null.
        return null;
    }

    private void reportFailure(Exception e) {
        // Failures are always passed on as a NetWorkError, wrapping any other exception.
        if (e instanceof BaseDALException) {
            // 网络错误
            if (e instanceof NetWorkError) {
                notifyFailed(201, e);
            } else {
                notifyFailed(201, new NetWorkError(e));
            }
        } else {
            notifyFailed(500, new NetWorkError(e));
        }
    }

}
