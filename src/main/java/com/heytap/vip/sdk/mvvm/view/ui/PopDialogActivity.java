package com.heytap.vip.sdk.mvvm.view.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.synerel.PopImageCallback;

import java.io.InputStream;
import java.net.URL;

/**
 * Hosts a prompt dialog the VIP server asked for: loads its picture, then shows it through
 * PopImageCallback. The activity ends with the dialog.
 */
public class PopDialogActivity extends Activity {
    private static final String EXTRA_RESULT = "prompt_result";
    private static final String EXTRA_SOURCE = "prompt_source";

    /** Hears the dialog's clicks; the handler of the latest launch. */
    public static Handler dialogHandler;

    /**
     * @param source the channel the prompt came for, sent back with the click feedback
     */
    public static void launch(Context context, PromptDialogResult result, String authToken, String source,
                              Handler handler) {
        dialogHandler = handler;
        Intent intent = new Intent(context, PopDialogActivity.class)
                .putExtra(EXTRA_RESULT, GsonUtil.toJson(result))
                .putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PromptDialogResult result = GsonUtil.fromJson(getIntent().getStringExtra(EXTRA_RESULT), PromptDialogResult.class);
        if (result == null || TextUtils.isEmpty(result.imgPath)) {
            finish();
            return;
        }
        PopImageCallback callback = new PopImageCallback(this, this, result, getIntent().getStringExtra(EXTRA_SOURCE));
        UCDispatcherManager.getInstance().getAsyncTaskExecutor().runOnAsyncExecutor(() -> {
            try (InputStream in = new URL(result.imgPath).openStream()) {
                callback.onResourceReady(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                UCLogUtil.e("PopDialogActivity", e);
                runOnUiThread(callback::onLoadFailed);
            }
        });
    }
}
