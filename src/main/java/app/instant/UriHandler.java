/*
 * matches(uri) decides whether a handler takes a URI, and handle processes it and returns an int
 * result code. That code is an index into RESULT_NAMES, so 1 maps to "RESULT_FAIL".
 */
package app.instant;

import android.content.Context;

import java.util.Map;

public interface UriHandler {
    /**
     * Entries are ordered by result code, so reordering them changes what each code means.
     */
    String[] RESULT_NAMES = new String[]{
            "RESULT_SUCCESS",
            "RESULT_FAIL",
            "RESULT_ILLEGAL_PACKAGE",
            "RESULT_FIND_NO_PACKAGE",
            "RESULT_CHECK_TIMEOUT",
            "RESULT_INCOMPATIBLE",
            "RESULT_FREQUENTLY_REQUEST",
            "RESULT_USER_FORBID",
            "RES_INVALID_TSF_KEY",
    };

    int handle(Context appContext, String uri, Map<String, String> extraInfo, Map<String, String> launchContext, Map<String, String> extraPath,
               Map<String, String> configMap, String tsfKey, long appId, String packageName, CallbackHolder.ResultCallback callback);

    boolean matches(String uri);
}
