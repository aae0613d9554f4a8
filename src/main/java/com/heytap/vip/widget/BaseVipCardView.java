package com.heytap.vip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.vip.sdk.R;
import com.heytap.vip.sdk.mvvm.model.data.PlateStyle;
import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.net.callback.BaseVipCallback;
import com.heytap.vip.widget.bottomview.PrivilegeBottomView;

/**
 * A VIP card: the account header ({@link #mAccountInfoView}) over an optional bottom part. The
 * host calls {@link #refresh(BaseVipCallback)}; the card asks for the account and draws the
 * signed-in or signed-out state from the answer.
 */
public abstract class BaseVipCardView extends FrameLayout {
    public HeyTapAccountInfoView mAccountInfoView;
    public PrivilegeBottomView mBottomView;
    public VIPAccount mVipAccount;
    public boolean mIsLogin;
    private Boolean mShownLoginState;

    public BaseVipCardView(Context context) {
        super(context);
    }

    public BaseVipCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract PlateStyle getPlateViewStyle();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mAccountInfoView = findViewById(R.id.account_info_view);
        mBottomView = findViewById(R.id.bottom_view);
        initOptionalView();
        // The card's own button: the host adds no action of its own to it.
        mAccountInfoView.mBtnSignIn.setOnClickListener(v -> userInfoButtonControl(v, null));
    }

    /**
     * Asks for the account again; the answers also go to the callback when it fits the card.
     */
    public void refresh(BaseVipCallback callback) {
        checkCallBackValid(callback);
        refreshVipAccountTask();
    }

    /**
     * Draws the account: signed in when the answer says so and carries the member info.
     */
    public void refreshVipAccountUI(VIPAccount account) {
        mIsLogin = account != null && account.isLogin && account.vipInfo != null;
        if (mIsLogin) {
            setLoginUI(account.vipInfo);
        } else {
            setUnLoginUI(account == null ? null : account.vipInfo);
        }
        setDefaultInfoDesc(account);
    }

    /**
     * Whether this answer shows the card in a login state not reported yet, so the card's view
     * is reported once per state.
     */
    public boolean homeShowStatisticEnable(VIPAccount account) {
        Boolean loginState = mIsLogin;
        if (account == null || loginState.equals(mShownLoginState)) {
            return false;
        }
        mShownLoginState = loginState;
        return true;
    }

    public void setLoginUI(VIPInfo vipInfo) {
        mAccountInfoView.setUserNameText(vipInfo.userName);
    }

    public void setUnLoginUI(VIPInfo vipInfo) {
        mAccountInfoView.setUserNameText("");
    }

    public abstract void initOptionalView();

    public abstract void userInfoButtonControl(View buttonView, View.OnClickListener listener);

    public abstract void checkCallBackValid(BaseVipCallback callback);

    public abstract void reqVipAccountTask();

    public abstract void setDefaultInfoDesc(VIPAccount vipAccount);

    public abstract void refreshVipAccountTask();

    public abstract void setBottomViewEnable(boolean enable);
}
