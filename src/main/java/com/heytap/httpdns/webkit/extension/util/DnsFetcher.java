/*
 * Callback that turns a wrapped request into a NetRequest2, throwing IOException on failure.
 */
package com.heytap.httpdns.webkit.extension.util;

import java.io.IOException;

public interface DnsFetcher {
    NetRequest2 fetch(RequestWrapper request) throws IOException;
}
