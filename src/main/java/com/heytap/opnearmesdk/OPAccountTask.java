/*
 * OPAccountTask waits on a background thread for the account manager's answer and reports on the
 * main thread. A null bundle, including one caused by any exception, counts as failure.
 */
package com.heytap.opnearmesdk;

import android.accounts.AccountManagerFuture;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Waits in the background for the account manager's token answer and tells the listener what
 * came back.
 */
class OPAccountTask extends AsyncTask<AccountManagerFuture<Bundle>, Void, Bundle> {

    private OnTaskFinishedListener listener;

    void setOnAccountDataFinishedListener(OnTaskFinishedListener listener) {
        this.listener = listener;
    }

    @SafeVarargs
    @Override
    protected final Bundle doInBackground(AccountManagerFuture<Bundle>... futures) {
        try {
            // Only the first future is read; getResult blocks, which is why it runs in
            // doInBackground.
            return futures[0].getResult();
        } catch (Exception e) {
            // Any failure, such as a cancelled or failed request, becomes null, which leads to
            // onTaskFailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bundle account) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        if (account != null) {
            listener.onTaskSuccessfully(account);
        } else {
            listener.onTaskFailed();
        }
    }

    interface OnTaskFinishedListener {

        void onTaskSuccessfully(Bundle account);

        void onTaskFailed();
    }
}
