/*
 * Runs two VIP flows from a Robolectric activity after initVipSdk. The first registers an
 * installed package whose activity resolves the link's VIEW intent, then expects startLinkActivity
 * to send the link to that package. The second opens the VIP page for a user who is not VIP. It
 * then calls vip.isLogin on that page through GameRun.callPage and checks the JavaScript callback
 * text that comes back.
 */
package com.synerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.instant.VipManager;

import com.heytap.vip.sdk.VIPAgent;
import com.heytap.vip.webview.WebExtCompatActivity;
import com.heytap.xgame.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Where a VIP link opens; the VIP entry's page is answered its vip.* calls. */
@RunWith(RobolectricTestRunner.class)
public class VipAgentWrapperTest {

    @Test
    public void vipLinkOpensInTheInstalledAppThatAnswersIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipManager.getInstance().initVipSdk(activity.getApplicationContext());
        // The html parameter is URL-encoded so its own slashes and query characters stay inside
        // the outer link's parameter.
        Uri link = Uri.parse("ucvip://vip.example?html=" + Uri.encode(KeyguardHelper.UrlStrings.baseUrl));
        PackageInfo vipApp = new PackageInfo();
        vipApp.packageName = "com.example.vip";
        // The package must be installed, and its activity must resolve exactly this VIEW intent,
        // for startLinkActivity to pick it.
        shadowOf(activity.getPackageManager()).installPackage(vipApp);
        ResolveInfo answer = new ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = vipApp.packageName;
        answer.activityInfo.name = "com.example.vip.LinkActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), answer);

        VIPAgent.startLinkActivity(activity, link);

        // The started intent is expected to be pinned to that package and to carry the link as its
        // data.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(vipApp.packageName, started.getPackage());
        assertEquals(link, started.getData());
    }

    @Test
    public void theVipEntrysPayPageIsAnsweredIsLogin() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VipManager.getInstance().initVipSdk(activity.getApplicationContext());
        // what a tap on the floating ball's VIP entry of a user who is not VIP does
        VipManager.getInstance().jumpToVipPage(activity, false, false);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebExtCompatActivity.class.getName(), page.getComponent().getClassName());
        // The result is the script text for the call; passing it as the assertion message shows it
        // whenever the check fails.
        String result = GameRun.callPage(page, "vip.isLogin");
        assertTrue(result, result.contains("onWebExtJsApiResult(\"7\",{\"data\":{\"isLogin\":false},\"code\":0,"));
    }
}
