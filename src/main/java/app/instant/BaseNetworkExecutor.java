package app.instant;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;

/**
 * Sends a request through the dispatcher and parses the answer with the request itself.
 * Subclasses wrap executeRequest, e.g. with a cache.
 */
public class BaseNetworkExecutor<T> implements RequestExecutor<T> {
    private final NetworkDispatcher dispatcher;

    public BaseNetworkExecutor(NetworkDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public T execute(BaseRequest<T> request) throws BaseDALException {
        return request.parseNetworkResponse(executeRequest(request));
    }

    protected NetworkResponse executeRequest(BaseRequest request) throws BaseDALException {
        return dispatcher.execute(request);
    }
}
