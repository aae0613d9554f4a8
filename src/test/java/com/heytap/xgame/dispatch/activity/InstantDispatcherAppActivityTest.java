package com.heytap.xgame.dispatch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.nearme.common.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A hap://app/ link goes on to the platform app only from a caller that may send it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstantDispatcherAppActivityTest {
    private static final String LINK = "hap://app/com.example.app";

    @Test
    public void appLinkReachesThePlatformOnlyFromAnAllowedCaller() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        ComponentName platform = new ComponentName("com.nearme.instant.platform", "com.nearme.instant.platform.Main");
        // Without this activity and its filter, the hap link would resolve to no target even for
        // an allowed caller.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(platform);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("hap");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(platform, filter);
        PackageInfo system = new PackageInfo();
        system.packageName = "com.system.caller";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        // FLAG_SYSTEM is what sets this caller apart from com.unknown.caller, which is not
        // installed at all.
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);

        dispatch("com.unknown.caller");
        // getNextStartedActivity removes intents from the queue of started activities. Null here
        // means the first dispatch started nothing, and the next call sees only what the second
        // dispatch starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        dispatch("com.system.caller");
        Intent routed = shadowOf(app).getNextStartedActivity();
        assertEquals(LINK, routed.getDataString());
        assertEquals(platform.getPackageName(), routed.getPackage());
    }

    private static void dispatch(String caller) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        view.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + caller));
        // Only create() is run; any routing has to happen there.
        Robolectric.buildActivity(InstantDispatcherAppActivity.class, view).create();
    }
}
