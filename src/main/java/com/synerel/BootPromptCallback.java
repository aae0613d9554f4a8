/*
 * Handles the response to the boot prompt request made by BootPromptTask. When a successful
 * CoreResponse carries a PromptDialogResult, it launches PopDialogActivity and posts the same
 * result to the task's handler as message 4097. Errors, failed responses, null data and a null
 * handler produce no dialog and no message.
 */
package com.synerel;

import android.os.Message;

import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.heytap.vip.sdk.mvvm.view.ui.PopDialogActivity;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

public class BootPromptCallback implements ResultCallback {
    /**
     * Token from the account lookup, passed on to PopDialogActivity; it is null when no account
     * was found.
     */
    public final String authToken;
    public final BootPromptTask task;

    public BootPromptCallback(BootPromptTask task, String authToken) {
        this.task = task;
        this.authToken = authToken;
    }

    @Override
    public void onResult(Object result) {
        CoreResponse coreResponse = (CoreResponse) result;
        if (task.handler != null && coreResponse != null && coreResponse.isSuccess()) {
            PromptDialogResult dialogResult = (PromptDialogResult) coreResponse.data;
            if (dialogResult != null) {
                // The dialog is launched before the message is sent.
                PopDialogActivity.launch(task.context, dialogResult, authToken, task.channelId, task.handler);
                Message message = Message.obtain();
                message.obj = dialogResult;
                message.what = 4097;
                task.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onError(retrofit2.Call call, Throwable throwable, String error) {
    }
}
