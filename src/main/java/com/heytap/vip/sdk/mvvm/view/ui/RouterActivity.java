package com.heytap.vip.sdk.mvvm.view.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.vip.sdk.VIPAgent;
import com.synerel.RouterResultCallback;

/**
 * Opens a VIP router link: asks the server for the page its "type" parameter names, with a
 * progress dialog meanwhile, and lets RouterResultCallback open it.
 */
public class RouterActivity extends Activity {
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String dataKey = uri == null ? null : uri.getQueryParameter("type");
        if (TextUtils.isEmpty(dataKey)) {
            finish();
            return;
        }
        progressDialog = ProgressDialog.show(this, null, null, true);
        VIPAgent.getPageUrl(this, dataKey, new RouterResultCallback(this, dataKey, uri, uri.toString()));
    }
}
