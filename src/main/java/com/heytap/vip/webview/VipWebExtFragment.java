package com.heytap.vip.webview;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The web page of the "vip" style. It keeps the context it was last attached to, for the
 * handlers that reach the page's app without a host.
 */
public class VipWebExtFragment extends VipWebFragment {
    public static WeakReference<Context> mReference;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mReference = new WeakReference<>(context);
    }
}
