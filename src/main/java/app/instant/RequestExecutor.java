package app.instant;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;

/**
 * Runs one request and returns its parsed result.
 */
public interface RequestExecutor<T> {
    T execute(BaseRequest<T> request) throws BaseDALException;
}
