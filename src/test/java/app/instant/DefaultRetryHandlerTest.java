/*
 * Checks that DefaultRetryHandler answers a socket-timeout failure by pointing the same Request at
 * the address cached for its host, while keeping the original host name in a "host" header. In
 * every case where it declines to retry, it must throw back the very exception it was given. The
 * cache entry is written to shared preferences before IPCacheUtil.init runs. One handler instance
 * is reused, to show that a second failure through it is not retried.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;

import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.Request;
import com.nearme.network.ipcache.IPCacheUtil;

import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A failed network request is retried once against the host's last working address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultRetryHandlerTest {

    /**
     * Passes only when onFailure rethrows the same exception instance it received; a new or
     * wrapped exception fails assertSame, and a normal return hits fail.
     */
    private static void assertGivesUp(DefaultRetryHandler handler, String url, Throwable cause) {
        BaseDALException failure = new BaseDALException(cause);
        try {
            handler.onFailure(new Request(url), failure);
            fail("no retry expected for " + url + " / " + cause);
        } catch (BaseDALException thrown) {
            assertSame(failure, thrown);
        }
    }

    @Test
    public void networkFailuresRetryOnceOnTheRememberedAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes the entry synchronously, so it is in place before IPCacheUtil.init is
        // called on the next step.
        context.getSharedPreferences("network_ip_cache", Context.MODE_PRIVATE).edit()
                .putString("api.example.com", "127.0.0.1").commit();
        IPCacheUtil.init(context, "true");

        DefaultRetryHandler handler = new DefaultRetryHandler();
        Request request = new Request("https://api.example.com:8443/game/list?page=2");
        handler.onFailure(request, new BaseDALException(new SocketTimeoutException()));
        assertEquals("https://127.0.0.1:8443/game/list?page=2", request.getUrl());
        assertEquals("api.example.com", request.getRequestHeader().get("host"));
        // A second timeout through the handler that has already retried once is not retried again.
        assertGivesUp(handler, "https://api.example.com/game/list", new SocketTimeoutException());

        // Each fresh handler varies one input against the successful case: an image path, a cause
        // other than a socket timeout, and a host with no cached address.
        assertGivesUp(new DefaultRetryHandler(), "https://api.example.com/icon.png", new SocketTimeoutException());
        assertGivesUp(new DefaultRetryHandler(), "https://api.example.com/game/list", new IllegalStateException());
        assertGivesUp(new DefaultRetryHandler(), "https://other.example.com/game/list", new SocketTimeoutException());
    }
}
