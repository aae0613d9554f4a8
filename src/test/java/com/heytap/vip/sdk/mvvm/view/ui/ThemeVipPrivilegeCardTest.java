/*
 * Builds a ThemeVipPrivilegeCard outside any layout and feeds it two VIPAccount objects through
 * refreshVipAccountUI, reading its fields and child views directly after each. The first account
 * carries member info and is drawn with its user name, button text and prompt. The second has
 * isLogin set but no vipInfo, and is drawn with the app's signed-out strings and the prompt text
 * hidden.
 */
package com.heytap.vip.sdk.mvvm.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.heytap.vip.sdk.R;
import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The theme VIP card drawing a signed-in and a signed-out account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ThemeVipPrivilegeCardTest {

    @Test
    public void drawsSignedInThenSignedOut() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeVipPrivilegeCard card = new ThemeVipPrivilegeCard(context, Robolectric.buildAttributeSet().build());
        // The card is built from an empty attribute set rather than inflated, so the inflation
        // callback is run by hand before its account views are read.
        card.onFinishInflate();

        VIPAccount account = new VIPAccount();
        account.isLogin = true;
        account.vipInfo = new VIPInfo();
        account.vipInfo.userName = "Alice";
        account.vipInfo.buttonName = "Receive";
        account.vipInfo.prompt = "Welcome back";
        card.mVipAccount = account;
        card.refreshVipAccountUI(account);
        assertTrue(card.mIsLogin);
        assertEquals("Alice", card.mAccountInfoView.mUserName.getText().toString());
        assertEquals("Receive", card.mAccountInfoView.mBtnSignIn.getText().toString());
        assertEquals("Welcome back", card.mAccountInfoView.mUnLoginDefaultText.getText().toString());
        assertEquals(View.VISIBLE, card.mAccountInfoView.mUnLoginDefaultText.getVisibility());
        // the card's view is reported once per login state
        assertTrue(card.homeShowStatisticEnable(account));
        // A second call for the same login state returns false. After the switch to the signed-out
        // account below, it returns true again.
        assertFalse(card.homeShowStatisticEnable(account));

        // an answer without member info is drawn signed out
        VIPAccount signedOut = new VIPAccount();
        // isLogin alone is not enough: with vipInfo left null, the card still sets mIsLogin to
        // false.
        signedOut.isLogin = true;
        card.mVipAccount = signedOut;
        card.refreshVipAccountUI(signedOut);
        assertFalse(card.mIsLogin);
        assertEquals(context.getString(R.string.unlogin_user_name), card.mAccountInfoView.mUserName.getText().toString());
        assertEquals(context.getString(R.string.sign_in_button), card.mAccountInfoView.mBtnSignIn.getText().toString());
        assertEquals(View.GONE, card.mAccountInfoView.mUnLoginDefaultText.getVisibility());
        assertTrue(card.homeShowStatisticEnable(signedOut));

        // Enabling the bottom view makes it visible.
        card.setBottomViewEnable(true);
        assertEquals(View.VISIBLE, card.mBottomView.getVisibility());
    }
}
