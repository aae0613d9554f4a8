package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Incoming links are told apart as game (2) or app (1) links, keyed by their last path segment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstantUrlHelperTest {

    /**
     * The URL doubles as the assertion message, so a failure names the link that broke.
     */
    private static void assertLink(String url, int type, String key) {
        InstantUrlHelper.UrlInfo info = InstantUrlHelper.parseUrl(url);
        assertEquals(url, type, info.getType());
        assertEquals(url, key, info.getLastSegment());
        assertEquals(url, info.getUrl());
    }

    @Test
    public void linksAreClassifiedBySchemeAndPath() {
        // The query string is dropped from the segment: "?from=desk" does not appear in the key.
        assertLink("hap://game/com.example.sample?from=desk", 2, "com.example.sample");
        assertLink("hap://app/com.example.tool", 1, "com.example.tool");
        assertLink("oaps://instant/game/com.example.sample", 2, "com.example.sample");
        assertLink("oaps://instant/app/com.example.tool", 1, "com.example.tool");
        assertLink("https://example.com/game/com.example.sample", 0, "com.example.sample");
        // With nothing after the host, the last segment is null, not an empty string.
        assertNull(InstantUrlHelper.parseUrl("hap://game").getLastSegment());
    }
}
