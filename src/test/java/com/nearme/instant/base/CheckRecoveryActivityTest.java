package com.nearme.instant.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.heytap.xgame.util.crash.CrashHandler;
import com.heytap.xgame.util.crash.CrashRecovery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The third crash within 30 s opens the recovery screen, which clears the crash count. */
@RunWith(RobolectricTestRunner.class)
public class CheckRecoveryActivityTest {

    @Test
    public void thirdCrashInARowOpensTheRecoveryScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // the platform's own handler, which ends the process on a device
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        // the first two crashes, as the handler records them (it then restarts the process)
        CrashRecovery.checkRepeatCrash();
        CrashRecovery.checkRepeatCrash();

        new CrashHandler(false).uncaughtException(Thread.currentThread(), new IllegalStateException("third"));
        Thread.setDefaultUncaughtExceptionHandler(before);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckRecoveryActivity.class.getName(), next.getComponent().getClassName());
        CheckRecoveryActivity screen = Robolectric.buildActivity(CheckRecoveryActivity.class, next).setup().get();
        assertEquals(app.getString(ResourceIds.StringIds.title), screen.getTitle().toString());
        TextView message = screen.findViewById(ResourceIds.ViewIds.messageView);
        assertEquals(app.getString(ResourceIds.StringIds.message), message.getText().toString());
        assertNotNull(screen.findViewById(ResourceIds.ViewIds.clearButton));
        // shown, the screen clears the count: the next crash is a first one again
        assertFalse(CrashRecovery.checkRepeatCrash());
    }
}
