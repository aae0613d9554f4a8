/*
 * Takes the result of loading a popup image for PopDialogActivity and shows a PromptDialog built
 * with it. A failed load or a null bitmap finishes the activity. A loaded bitmap is passed to the
 * dialog on the main thread, unless the context is null or the activity is already finishing.
 */
package com.synerel;

import android.content.Context;
import android.graphics.Bitmap;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.imageload.ImageLoadCallback;
import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.heytap.vip.sdk.mvvm.view.ui.PopDialogActivity;

public class PopImageCallback implements ImageLoadCallback {
    public final PopDialogActivity activity;
    public final Context context;
    public final PromptDialogResult result;
    public final String content;

    public PopImageCallback(PopDialogActivity activity, Context context,
                            PromptDialogResult result, String content) {
        this.activity = activity;
        this.context = context;
        this.result = result;
        this.content = content;
    }

    @Override
    public boolean onLoadFailed() {
        activity.finish();
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource) {
        if (resource == null) {
            activity.finish();
            return false;
        }

        // Reports success without showing a dialog, and leaves the activity as it is.
        if (context == null || activity.isFinishing()) {
            return true;
        }

        UCDispatcherManager.getInstance().getAsyncTaskExecutor().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PromptDialog d = new PromptDialog(
                        context, result, content, resource);
                // The static handler is read from PopDialogActivity at the moment the dialog is
                // created on the main thread.
                d.handler = PopDialogActivity.dialogHandler;
                d.show();
            }
        });
        
        return true;
    }
}
