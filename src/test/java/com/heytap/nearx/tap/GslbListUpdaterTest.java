/*
 * Checks that a GSLB list handed to GslbListUpdater becomes a GSLB request header on the
 * HeyCenter, but only for URLs that match an entry's URL. The registry is asked twice for the same
 * product to show that it returns one shared provider. The updater is then invoked twice, so the
 * second list's value is seen replacing the first.
 */
package com.heytap.nearx.tap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.heytap.common.LogLevel;
import com.heytap.common.Logger2;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A product's GSLB list from cloud config reaches the headers of the center's requests. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GslbListUpdaterTest {

    @Test
    public void gslbValuesGoToMatchingUrlsOnly() {
        HeyCenter center = new HeyCenter(RuntimeEnvironment.getApplication(), new Logger2(LogLevel.LEVEL_NONE));
        GslbProviderImpl provider = ProductRegistry.INSTANCE.getOrCreate("product-1");
        assertSame(provider, ProductRegistry.INSTANCE.getOrCreate("product-1"));
        GslbListUpdater updater = new GslbListUpdater(provider, center);

        // The header shows up for a path below the entry's URL. The entry with an empty URL adds
        // nothing for an unrelated host.
        updater.invoke(Arrays.asList(new GslbEntity("https://api.example.test/", "v1"), new GslbEntity("", "v2")));
        assertEquals(Collections.singletonMap("GSLB", "v1"), center.requestHeaders("https://api.example.test/list"));
        assertTrue(center.requestHeaders("https://other.example.test/").isEmpty());

        // A later list replaces the values; the handler is still added only once.
        updater.invoke(Collections.singletonList(new GslbEntity("https://api.example.test/", "v3")));
        // The same URL now reads v3 alone, with no leftover v1.
        assertEquals(Collections.singletonMap("GSLB", "v3"), center.requestHeaders("https://api.example.test/list"));
    }
}
