package com.heytap.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.vip.sdk.R;

/**
 * The account header of a VIP card: the user name, the sign-in (or receive) button and the
 * reminder shown under the name. Subclasses pick the layout in {@link #inflateView(Context)}.
 */
public abstract class HeyTapAccountInfoView extends LinearLayout {
    public TextView mUserName;
    public RoundButton mBtnSignIn;
    public TextView mUnLoginDefaultText;

    public HeyTapAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflateView(context);
        mUserName = findViewById(R.id.user_name);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mUnLoginDefaultText = findViewById(R.id.unlogin_default_text);
    }

    public abstract void inflateView(Context context);

    public void setUserNameText(String name) {
        mUserName.setText(name);
    }

    public void setUnLoginRemind(boolean show) {
        mUnLoginDefaultText.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
