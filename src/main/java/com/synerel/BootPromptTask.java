/*
 * Account task started by showBootPrompts. Once the account is resolved, onPostExecute requests
 * privilege dialog info for channelId. It routes the response through PromptDialogCallback to
 * BootPromptCallback, which reads this task's context, channelId and handler.
 */
package com.synerel;

import android.content.Context;
import android.os.Handler;

import com.heytap.usercenter.accountsdk.AccountAsyncTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.vip.sdk.mvvm.model.net.param.VipReachMessageParam;

public class BootPromptTask extends AccountAsyncTask {
    public final Context context;
    public final String channelId;
    public final Handler handler;

    public BootPromptTask(VipAgentWrapper wrapper, Context context, String appId, String channelId, Handler handler, Context promptContext) {
        super(context, appId);
        this.channelId = channelId;
        this.handler = handler;
        // The dialog is launched from this prompt context, which is kept apart from the context
        // given to the account lookup.
        this.context = promptContext;
    }

    @Override
    public void onPostExecute(AccountEntity accountEntity) {
        // With no account, the request still goes out, with a null token.
        String authToken = null;
        if (accountEntity != null) {
            authToken = accountEntity.authToken;
        }
        VipDataRepository.vipService.getPrivilegeDialogInfo(new VipReachMessageParam(authToken, channelId))
                .enqueue(new PromptDialogCallback(new BootPromptCallback(this, authToken)));
    }
}
