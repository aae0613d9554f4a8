package com.heytap.usercenter.accountsdk;

import android.content.Context;

import com.heytap.usercenter.accountsdk.model.AccountEntity;

/**
 * Reads the signed-in account in the background as soon as it is created, then hands it (null
 * when none is signed in) to {@link #onPostExecute} on the main thread.
 */
public abstract class AccountAsyncTask {

    protected final Context context;
    protected final String appId;

    public AccountAsyncTask(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        final UCDispatcherManager.AsyncTaskExecutor executor = UCDispatcherManager.getInstance().getAsyncTaskExecutor();
        executor.runOnAsyncExecutor(new Runnable() {
            @Override
            public void run() {
                final AccountEntity account = doInBackground(appId);
                executor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(account);
                    }
                });
            }
        });
    }

    public AccountEntity doInBackground(String appId) {
        return AccountAgent.getAccountEntity(context, appId);
    }

    public abstract void onPostExecute(AccountEntity account);
}
