/*
 * Passes a network transaction's result to one callback held in a field, not to the base listener.
 * Nothing is delivered once the transaction is canceled.
 */
package app.instant;

import com.nearme.network.cache.Cache;
import com.nearme.network.internal.BaseRequest;
import com.nearme.transaction.BaseTransaction;
import com.nearme.transaction.RequestCallback;

public class CallbackTransaction<T> extends RequestTransaction2<T> {
	/**
	 * Set through setCallback and cleared after the first success or failure, so a later result
	 * finds it null unless it is set again.
	 */
	private RequestCallback<T> callback;

	public CallbackTransaction(BaseRequest<T> request, NetworkDispatcher executor, Cache cache,
			BaseTransaction.Priority priority) {
		super(request, executor, cache, priority);
	}

	@Override
	public void setCallback(RequestCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	protected void onSuccess(T data, int statusCode) {
		if (!isCanceled()) {
			if (callback != null) {
				callback.onTransactionSuccess(getTag(), getId(), statusCode, data);
			}
		}
		// Cleared even when the transaction was canceled, so every completion path releases the
		// callback.
		clearCallback();
	}

	@Override
	protected void onFailure(int statusCode, Object errorObj) {
		if (!isCanceled()) {
			if (callback != null) {
				callback.onTransactionFailed(getTag(), getId(), statusCode, errorObj);
			}
		}
		clearCallback();
	}

	public void clearCallback() {
		callback = null;
	}
}
