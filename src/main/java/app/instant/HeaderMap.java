package app.instant;

import java.util.HashMap;
import java.util.Map;

/**
 * The request headers of a statistics upload.
 */
public class HeaderMap {

    public static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Accept-Charset", "UTF-8");
        return headers;
    }
}
