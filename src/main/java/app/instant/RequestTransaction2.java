/*
 * Runs one BaseRequest through a NetworkExecutor as a BaseTransaction and turns the outcome into
 * success or failure notifications with fixed status codes. Subclasses override onSuccess,
 * onFailure or setCallback to change how results reach listeners.
 */
package app.instant;

import com.nearme.network.cache.Cache;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetWorkError;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.RequestCallback;

public class RequestTransaction2<T> extends BaseTransaction<T> {
	private BaseRequest<T> request;
	private Cache cache;
	private NetworkDispatcher executor;
	/**
	 * Static, so every transaction passes the same value to the base constructor.
	 */
	private static int timeout = 1000;
	
	public RequestTransaction2(BaseRequest<T> request, NetworkDispatcher executor, Cache cache, BaseTransaction.Priority priority) {
		super(timeout, priority);
		this.request = request;
		this.cache = cache;
		this.executor=executor;
	}

	@Override
	protected T onTask() {
	    // A new executor is built on every run from the dispatcher and cache given to the
	    // constructor.
	    RequestExecutor<T> networkExecutor = new NetworkExecutor<T>(executor, cache);
	    try {
			T obj = networkExecutor.execute(request);
			// The result is delivered through onSuccess with status 200. onTask itself always
			// returns null.
			onSuccess(obj, 200);
		} catch (Exception e) {
			// This also catches exceptions thrown while delivering a success, which are then
			// reported as failures.
			handleError(e);
		}
		return null;
	}

	/**
	 * CallbackTransaction overrides this and keeps its own callback instead of registering a
	 * listener.
	 */
	public void setCallback(RequestCallback<T> callback) {
		setListener(callback);
	}

	protected void onSuccess(T data, int statusCode) {
		notifySuccess(data, statusCode);
	}

	protected void onFailure(int statusCode, Object errorObj) {
		notifyFailed(statusCode, errorObj);
	}

	private void handleError(Exception e) {
		// Data-layer exceptions map to 201 and everything else to 500. A NetWorkError is passed on
		// as it is; any other exception is wrapped in one.
		if (e instanceof BaseDALException) {
			if (e instanceof NetWorkError) {
				onFailure(201, e);
			} else {
				onFailure(201, new NetWorkError(e));
			}
		} else {
			onFailure(500, new NetWorkError(e));
		} 
	}
}
