package app.instant;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkListener;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;
import com.nearme.network.request.IRequest;
import com.nearme.transaction.ResultListener;
import com.nearme.transaction.TransactionKey;

import java.util.HashMap;

/**
 * The "netengine" component: runs app requests synchronously or as transactions.
 */
public interface NetRequestExecutor {
    <T> void requestAsync(TransactionKey tag, IRequest request, HashMap<String, String> headers,
                          ResultListener<T> listener);

    <T> T requestSync(TransactionKey tag, IRequest request, HashMap<String, String> headers) throws BaseDALException;

    <T> T execute(BaseRequest<T> request) throws BaseDALException;

    NetworkResponse executeNetwork(Request request) throws BaseDALException;

    void addNetworkListener(NetworkListener listener);

    /**
     * Sets the content type that protostuff requests and bodies declare.
     */
    void setCacheDir(String contentType);
}
