package app.instant;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nearme.transaction.RequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Kept apart from EngineConfigManagerTest: the manager is one per process, and each test class runs
 * in a process of its own. Run first in that class, this test now and then left the refresh there
 * with no stored config.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineConfigReplyTest {

    @Test
    public void aReplyWithNoConfigIsParsedAsEmpty() throws Exception {
        Field field = EngineConfigManager.class.getDeclaredField("configCallback");
        field.setAccessible(true);
        RequestCallback callback = (RequestCallback) field.get(EngineConfigManager.getInstance());
        // the server answers, but with no config object
        callback.onTransactionSuccess(0, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(EngineConfigManager.getInstance().getConfigSection("performance"));
    }
}
