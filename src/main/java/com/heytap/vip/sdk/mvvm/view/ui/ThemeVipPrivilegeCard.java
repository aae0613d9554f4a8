/*
 * A VIP card view for the theme plate that shows account info, a sign-in or receive button and a
 * bottom privilege list. When the button is tapped while logged out, reqVipAccountTask runs a
 * sign-in or token request off the main thread and posts the result to a main-looper handler. A
 * successful result leads to refreshVipAccountTask, which fetches account and privilege data and
 * updates the card. Results are also forwarded to the callback stored by checkCallBackValid, and
 * login state is copied into the static VipStatusHelper fields that the statistics reports read.
 */
package com.heytap.vip.sdk.mvvm.view.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.heytap.vip.sdk.R;
import com.heytap.vip.sdk.VIPAgent;
import com.heytap.vip.sdk.mvvm.model.data.PlateStyle;
import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.BaseVipCallback;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.heytap.vip.webview.VipWebExtFragment;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.heytap.vip.widget.BaseVipCardView;
import com.heytap.webview.extension.activity.RouterBuilder;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tools.datastructure.StringUtil;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.tools.ui.DisplayUtil;
import com.synerel.KeyguardHelper;
import com.synerel.VipJumpHelper;
import com.synerel.VipStatusHelper;

import java.util.HashMap;

import retrofit2.Call;

@Keep
public class ThemeVipPrivilegeCard extends BaseVipCardView {

    /**
     * Set only through checkCallBackValid; it receives forwarded account results, privilege
     * results and failed-login results, and it is read when each result arrives rather than when
     * the request starts.
     */
    public PrivilegeResultCallback mRefreshResultCallback;
    /**
     * Passed to getVipAndPrivilegeListInfo on each refresh and stays null until setChannelId is
     * called.
     */
    public String mChannelId;

    @Override
    public PlateStyle getPlateViewStyle() {
        return PlateStyle.THEME_PRIVILEGE;
    }

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    /**
     * Unlike the attribute constructor, this one does not inflate the card layout.
     */
    public ThemeVipPrivilegeCard(Context context) {
        super(context);
    }

    public ThemeVipPrivilegeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout with this card as the attached root, so the child views become
        // children of this view.
        FrameLayout.inflate(context, R.layout.theme_vip_privilege_card, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        KeyguardHelper.applyFontStyle(mAccountInfoView.mUserName, true);
        mAccountInfoView.mBtnSignIn.setDrawableColor(getResources().getColor(R.color.sign_in_button_bg));
        mAccountInfoView.mBtnSignIn.setRadius(DisplayUtil.dip2px(getContext(), 5.0F));
        mAccountInfoView.mBtnSignIn.setTextColor(getResources().getColor(R.color.sign_in_button_text));
        // The bottom view may be absent. When present, tapping it opens the main VIP page.
        if (mBottomView != null) {
            mBottomView.initView(-1);
            mBottomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VIPAgent.startMain(getContext());
                }
            });
        }
    }


    @Override
    public void initOptionalView() {
    }

    @Override
    public void setLoginUI(VIPInfo vipInfo) {
        super.setLoginUI(vipInfo);
        // The button shows the server-supplied label only when buttonName is non-empty; otherwise
        // it is hidden.
        if (!StringUtil.isEmpty(vipInfo.buttonName)) {
            mAccountInfoView.mBtnSignIn.setText(vipInfo.buttonName);
            mAccountInfoView.mBtnSignIn.setVisibility(View.VISIBLE);
        } else {
            mAccountInfoView.mBtnSignIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUnLoginUI(VIPInfo vipInfo) {
        super.setUnLoginUI(vipInfo);
        // The logged-out state always uses the fixed strings and a visible sign-in button,
        // whatever the VIPInfo holds.
        mAccountInfoView.setUserNameText(getContext().getString(R.string.unlogin_user_name));
        mAccountInfoView.mBtnSignIn.setText(getContext().getString(R.string.sign_in_button));
        mAccountInfoView.mBtnSignIn.setVisibility(View.VISIBLE);
    }

    /**
     * 用户信息按钮控件。比如登录、领取权益等
     *
     * @param buttonView View
     */
    @Override
    public void userInfoButtonControl(View buttonView, View.OnClickListener listener) {
        // The shared flag is synced before branching so that the click report below and later
        // readers see the current login state.
        VipStatusHelper.loggedIn = mIsLogin;

        if (mIsLogin) {
            Context context = getContext();
            HashMap map = new HashMap<>();
            map.put("log_tag", "sdk_page");
            map.put("type", "click");
            map.put("flag", VipStatusHelper.vipStatus);
            map.put("login_status", "" + VipStatusHelper.loggedIn);
            map.put("source", context.getPackageName());
            map.put("reqpkg", context.getPackageName());
            map.put("uc_center_sdk_version", String.valueOf(2010403));
            String type = (String) map.get("type");
            // The type was just set to "click", so the shared visit statistics map is merged in,
            // and its keys replace any same-named keys set above.
            if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
                map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
            }
            // The click is reported before the caller's listener runs and before navigation
            // starts.
            UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "theme_sdk_receive_btn", map);
            if (listener != null) {
                listener.onClick(buttonView);
            }
            // An empty jumpUrl skips navigation; otherwise the URL opens in VipWebExtFragment
            // hosted by WebExtCompatActivity.
            final String jumpUrl = KeyguardHelper.UrlStrings.jumpUrl;
            if (!TextUtils.isEmpty(jumpUrl)) {
                new RouterBuilder().setUri(Uri.parse(jumpUrl)).setClasses(VipWebExtFragment.class, WebExtCompatActivity.class).start(getContext());
            }
        } else {
            reqVipAccountTask();
        }
    }

    @Override
    public void checkCallBackValid(BaseVipCallback callback) {
        // Only a PrivilegeResultCallback is stored; a null or wrongly typed callback is logged and
        // the previously stored callback stays in place.
        if (callback == null) {
            UCLogUtil.w("VipSDK_TAG", " callback is null");
        } else if (!(callback instanceof PrivilegeResultCallback)) {
            UCLogUtil.w("VipSDK_TAG", " callback is incorrect");
        } else {
            mRefreshResultCallback = (PrivilegeResultCallback) callback;
        }
    }

    private void handleLoginMessage(Message msg, PrivilegeResultCallback callback) {
        UserEntity userEntity = (UserEntity) msg.obj;
        // Only result 30001001 counts as a successful login and triggers a refresh. Any other
        // result, or a null entity, is reported as a logged-out account with code "1002", but only
        // when a callback exists.
        if (userEntity != null && userEntity.getResult() == 30001001) {
            VipStatusHelper.loggedIn = true;
            refreshVipAccountTask();
        } else if (callback != null) {
            VIPAccount account = new VIPAccount();
            account.isLogin = false;
            VipStatusHelper.loggedIn = false;
            account.resultCode = "1002";
            account.resultMsg = StatusCodeUtil.matchResultMsg("1002");
            VipStatusHelper.computeVipStatus(account);
            callback.onAccountResult(account);
        }
    }

    /**
     * 请求用户信息。
     */
    @Override
    public void reqVipAccountTask() {
        // A main-looper handler makes handleLoginMessage run on the UI thread, even though the
        // sign-in work posts from the async executor.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                handleLoginMessage(msg, mRefreshResultCallback);
            }
        };

        UCDispatcherManager.getInstance().getAsyncTaskExecutor().runOnAsyncExecutor(new Runnable() {
            @Override
            public void run() {
                // If an account is already logged in for KeyguardHelper.appId, a re-sign-in is
                // attempted; otherwise a token is requested.
                if (AccountAgent.isLogin(getContext(), KeyguardHelper.appId)) {
                    VipJumpHelper.reSignin(getContext(), handler,KeyguardHelper.appId);
                } else {
                    VipJumpHelper.requestToken(getContext(), handler, KeyguardHelper.appId);
                }
            }
        });
        // Runs right away on the calling thread, without waiting for the async sign-in to finish.
        KeyguardHelper.initKeyguard(getContext());
    }

    /**
     * 设置默认消息
     */
    @Override
    public void setDefaultInfoDesc(VIPAccount mVipAccount) {
        mAccountInfoView.setUnLoginRemind(mIsLogin);
        // Checks the field for null but reads vipInfo from the passed account. An empty prompt
        // hides the reminder after it was first shown according to mIsLogin.
        if (this.mVipAccount != null && mVipAccount.vipInfo != null) {
            VIPInfo vipInfo = mVipAccount.vipInfo;
            String defaultMsg = vipInfo.prompt;
            mAccountInfoView.mUnLoginDefaultText.setText(defaultMsg);
            if (StringUtil.isEmpty(defaultMsg)) {
                mAccountInfoView.setUnLoginRemind(false);
            }
        }
    }

    /**
     * 请求会员权益列表
     */
    @Override
    public void refreshVipAccountTask() {
        // Account errors are ignored here and are not forwarded to mRefreshResultCallback.
        PrivilegeResultCallback callback = new PrivilegeResultCallback() {
            @Override
            public void onAccountResult(VIPAccount vipAccount) {
                // The account is stored first so that a later onPrivilegeResult can read its
                // token.
                mVipAccount = vipAccount;
                VipStatusHelper.computeVipStatus(vipAccount);
                refreshVipAccountUI(vipAccount);
                //上报统计
                if (homeShowStatisticEnable(vipAccount)) {
                    Context context = getContext();
                    VipStatusHelper.loggedIn = mIsLogin;
                    HashMap map = new HashMap<>();
                    map.put("log_tag", "sdk_page");
                    map.put("type", "view");
                    // The flag is the status recomputed from this account, not the cached
                    // VipStatusHelper.vipStatus.
                    map.put("flag", VipStatusHelper.computeVipStatus(vipAccount));
                    map.put("login_status", "" + VipStatusHelper.loggedIn);
                    map.put("source", context.getPackageName());
                    map.put("reqpkg", context.getPackageName());
                    map.put("uc_center_sdk_version", String.valueOf(2010403));
                    String type = (String) map.get("type");
                    if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
                        map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
                    }
                    UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "theme_sdk_page", map);
                }
                if (mRefreshResultCallback != null) {
                    mRefreshResultCallback.onAccountResult(vipAccount);
                }
            }

            @Override
            public void onAccountError(Call response, Throwable t, String errorMsg) {
            }

            @Override
            public void onPrivilegeResult(VIPPrivilegeResult vipPrivilegeResult) {
                // The bottom view is shown only when the privilege list exists and has at least
                // one entry; a null result or an empty list hides it.
                setBottomViewEnable((vipPrivilegeResult != null && vipPrivilegeResult.getPrivilegeList() != null && vipPrivilegeResult.getPrivilegeList().size() > 0));
                // The token comes from the last account stored by onAccountResult and is null if
                // no account has arrived yet.
                String memberToken = mVipAccount == null ? null : mVipAccount.token;
                mBottomView.setData(vipPrivilegeResult,memberToken);
                if (mRefreshResultCallback != null) {
                    mRefreshResultCallback.onPrivilegeResult(vipPrivilegeResult);
                }
            }
        };
        VIPAgent.getVipAndPrivilegeListInfo(getContext(),mChannelId, callback);
    }


    @Override
    public void setBottomViewEnable(boolean enable) {
        // Visibility and the account background change together, so the info view uses the
        // background variant meant for an attached bottom view only while that view is shown.
        mBottomView.setVisibility(enable ? VISIBLE : GONE);
        mAccountInfoView.setBackgroundResource(enable ?
                R.drawable.account_info_bg_with_bottom : R.drawable.account_info_bg);
    }
}
