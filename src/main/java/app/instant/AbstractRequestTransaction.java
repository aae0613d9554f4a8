/*
 * Runs a request through the dispatcher a subclass supplies and reports the outcome to the
 * transaction's listeners; a missing request and any exception both end as a failure with code 0.
 */
package app.instant;

import com.nearme.network.internal.BaseRequest;
import com.nearme.transaction.BaseTransaction;

public abstract class AbstractRequestTransaction<T> extends BaseTransaction<T> {
    protected BaseRequest request;

    public AbstractRequestTransaction(int id, Priority priority) {
        super(id, priority);
    }

    @Override
    protected T onTask() {
        T object = null;
        if (request != null) {
            try {
                object = (T) getDispatcher().execute(request);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        deliver(object);
        return object;
    }

    /**
     * A null result, whatever its cause, fails with no exception attached.
     */
    protected void deliver(T response) {
        if (response != null) {
            notifySuccess(response, 1);
        } else {
            notifyFailed(0, null);
        }
    }

    public abstract NetworkManager getDispatcher();
}
