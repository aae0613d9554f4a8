package com.ixtavio.cmn.biz.web.activity.apiimpl;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtavio.cmn.biz.web.core.api.SimpleWebView;
import com.ixtavio.cmn.biz.web.core.api.WebViewInitParams;

/**
 * Shows the web page whose url it is started with. Back goes to the previous page first; the
 * activity finishes once there is none, or when it has no url.
 */
public class WebActivity extends Activity {
    public static final String EXTRA_LOAD_URL = "loadUrl";

    private SimpleWebView mSimpleWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_LOAD_URL);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mSimpleWebView = new SimpleWebView(this, new WebViewInitParams.Builder().build());
        setContentView(mSimpleWebView.getRootView());
        mSimpleWebView.showWebPage(url);
    }

    @Override
    public void onBackPressed() {
        if (mSimpleWebView == null || !mSimpleWebView.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSimpleWebView != null) {
            mSimpleWebView.closeWebView();
        }
        super.onDestroy();
    }
}
