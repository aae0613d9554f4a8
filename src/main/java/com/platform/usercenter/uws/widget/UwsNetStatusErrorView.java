package com.platform.usercenter.uws.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.platform.usercenter.uws.R;

/**
 * Covers a UWS page while it loads, and shows why it failed when it does (tapping the view is
 * the retry). It starts in the loading state.
 */
public class UwsNetStatusErrorView extends FrameLayout {

    /** Error code of a load that failed for want of a network. */
    public static final int ERROR_NO_NETWORK = 3;

    private final ProgressBar mProgressBar;
    private final TextView mMessageView;
    private boolean mLoading = true;

    public UwsNetStatusErrorView(Context context) {
        this(context, null);
    }

    public UwsNetStatusErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessageView = new TextView(context);
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setVisibility(View.GONE);
        addView(mMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * The page loaded: the view goes away.
     */
    public void endLoading() {
        endLoading(true, 0);
    }

    /**
     * Ends the loading state: on success the view goes away, on failure it shows the error.
     */
    public void endLoading(boolean success, int errorCode) {
        mLoading = false;
        mProgressBar.setVisibility(View.GONE);
        if (success) {
            setVisibility(View.GONE);
            return;
        }
        mMessageView.setText(errorCode == ERROR_NO_NETWORK
                ? getContext().getString(R.string.network_error)
                : getContext().getString(R.string.network_error) + " (" + errorCode + ")");
        mMessageView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    /**
     * The page is gone: stops the progress animation and the retry.
     */
    public void onDestroy() {
        mProgressBar.setVisibility(View.GONE);
        setOnClickListener(null);
    }
}
