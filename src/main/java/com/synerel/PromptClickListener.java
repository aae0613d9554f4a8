/*
 * Click handler for a PromptDialog button, debounced by NoDoubleClickListener. If the button's
 * feedback is "YES", it uploads feedback with the dialog's source, message id and button id. It
 * then sends message 4099 to the dialog's handler.
 */
package com.synerel;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.heytap.vip.sdk.mvvm.model.data.ClickInfo;
import com.platform.usercenter.tools.ui.NoDoubleClickListener;

public class PromptClickListener extends NoDoubleClickListener {
    public final PromptDialog dialog;
    public final ClickInfo info;

    public PromptClickListener(PromptDialog dialog, ClickInfo info) {
        super();
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public void onNoDoubleClick(View v) {
        if (dialog.handler != null && info != null) {
            if (TextUtils.equals(info.getFeedBack(), "YES")) {
                VipDataRepository.uploadPrivilegeFeedback(dialog.source, dialog.mResult.messageId, info.getButtonId());
            }
            Message message = Message.obtain();
            message.what = 4099;
            dialog.handler.sendMessage(message);
        }
        // The dialog is dismissed on every click, even when the handler or ClickInfo is null.
        dialog.dismiss();
    }
}
