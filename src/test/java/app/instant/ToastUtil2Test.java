/*
 * Checks that toasts are skipped for a finishing activity and that a toast requested from a worker
 * thread appears once the main looper runs. It also checks that a window manager which throws does
 * not let the error out of the wrapper.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.common.util.AppContextHolder;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** ToastUtil2's toasts: shown on the main thread, never for a finishing activity, never crashing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastUtil2Test {

    @Test
    public void toastsAreShownOnTheMainThreadAndTheirWindowErrorsSwallowed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // show receives no context, so the application context must be registered before the
        // worker calls it.
        AppContextHolder.init(app);

        Activity finishing = Robolectric.setupActivity(Activity.class);
        finishing.finish();
        ToastUtil2.showToastWithContext(finishing, "late");
        // finish is called before the toast is requested, so no toast may exist yet.
        assertNull(ShadowToast.getLatestToast());

        Thread worker = new Thread(() -> ToastUtil2.show("saved"));
        worker.start();
        worker.join();
        // join makes sure the worker has made its request, and idling the main looper then runs
        // whatever it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // The toast's window manager logs a refused window instead of throwing.
        WindowManager refusing = (WindowManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                    throw new WindowManager.BadTokenException("no token");
                });
        new SafeWindowManager(refusing).addView(new TextView(app), new WindowManager.LayoutParams());
    }
}
