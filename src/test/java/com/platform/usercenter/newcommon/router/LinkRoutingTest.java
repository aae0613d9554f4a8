package com.platform.usercenter.newcommon.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.heytap.vip.webview.WebExtCompatActivity;
import com.platform.usercenter.UcRouterAgent;
import com.platform.usercenter.proxy.entity.LinkDataAccount;
import com.synerel.VipAgentWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Where the account's links open: local pages through the host's router, web pages in a browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearRouter() {
        UcRouterAgent.getInstance().setRouterService(null);
    }

    private Intent open(String type, String url) {
        LinkDataAccount link = new LinkDataAccount();
        LinkDataAccount.LinkDetail detail = new LinkDataAccount.LinkDetail();
        detail.linkType = type;
        detail.linkUrl = url;
        link.linkDetail = Collections.singletonList(detail);
        LinkInfoHelp.getLinkInfoFromAccount(app, link).open(app);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void localPagesGoThroughTheRouterService() {
        // no router set: the local page is a VIEW of this app
        Intent own = open(LinkInfo.TYPE_LOCAL_WEB, "https://vip.invalid/page");
        assertEquals(app.getPackageName(), own.getPackage());

        // the VIP agent's init sets its router service
        new VipAgentWrapper().init(app, "vip");
        Intent routed = open(LinkInfo.TYPE_LOCAL_WEB, "https://vip.invalid/page");
        assertEquals(WebExtCompatActivity.class.getName(), routed.getComponent().getClassName());

        // a web page still goes to the browser
        Intent web = open(LinkInfo.TYPE_WEB, "https://vip.invalid/web");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://vip.invalid/web", web.getDataString());
    }
}
