package com.platform.usercenter.uws.view.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.platform.usercenter.uws.view.UwsWebExtFragment;

/**
 * Tells the page when its fragment resumes and pauses (the page's onResume / onPause events),
 * and runs script the fragment hands it in the page.
 */
public class UwsLifecycleObserver extends UwsBaseObserver implements DefaultLifecycleObserver {
    private final UwsWebExtFragment mFragment;

    public UwsLifecycleObserver(UwsWebExtFragment fragment) {
        mFragment = fragment;
        fragment.addLifecycleObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        mFragment.callJsFunction("onResume", null);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        mFragment.callJsFunction("onPause", null);
    }

    /**
     * Runs a "javascript:" url in the page; nothing when the page is gone.
     */
    public void runJSMethod(String script) {
        if (mFragment.mWebView != null) {
            mFragment.mWebView.loadUrl(script);
        }
    }
}
