package com.platform.usercenter.uws.view.web_client;

import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.heytap.webview.extension.fragment.WebChromeClient;
import com.platform.usercenter.uws.view.UwsWebExtFragment;

/**
 * The UWS page's chrome client: the page's own title shows in the toolbar unless the link named
 * one ("htTitle").
 */
public class UwsWebViewChromeClient extends WebChromeClient {
    private final UwsWebExtFragment mFragment;

    public UwsWebViewChromeClient(UwsWebExtFragment fragment) {
        super(fragment);
        mFragment = fragment;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mFragment.mToolbar != null && TextUtils.isEmpty(mFragment.mUrlHtTitle)
                && !TextUtils.isEmpty(title) && !URLUtil.isNetworkUrl(title)) {
            mFragment.mToolbar.setTitle(title);
        }
    }
}
