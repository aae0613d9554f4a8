/*
 * Reads token and apiKey from a hap game intent's URI query and, when a server check accepts them
 * for the game's origin package, installs a shortcut for that game through ShortcutUtil.
 * handleShortcutRequest stops early on a missing package, an existing shortcut, or a missing token
 * or apiKey. It then sends a PkgTokenRequest through the net engine and installs the shortcut only
 * when the response data is Boolean true. parseQueryParams and extractQuery do the query parsing.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.nearme.instant.quickgame.game.ShortcutUtil;

import java.util.HashMap;
import java.util.Map;

public class HapGameShortCutUtil {

    private static String TOKEN_KEY = "token";
    private static String API_KEY_KEY = "apiKey";

    /**
     * Returns an empty map when the URL is empty or has no query. Each &-separated part is split
     * on '=': x?token=t&apiKey=k&flag gives token=t, apiKey=k and flag="", a later duplicate key
     * overwrites an earlier one, and a=1=2 keeps only 1.
     */
    public static Map<String, String> parseQueryParams(String url) {

        Map<String, String> map = new HashMap<>();

        url = extractQuery(url);

        if (url == null) return map;

        String[] params = url.split("[&]");

        for (String param : params) {
            String[] e = param.split("[=]");
            if (e.length > 1) {
                map.put(e[0], e[1]);
            } else {
                if (!"".equals(e[0])) {
                    // 处理没有value的参数
                    map.put(e[0], "");
                }
            }
        }

        return map;
    }

    /**
     * Returns the text after the last '?', because the loop overwrites query on each pass: a?b?c
     * gives c. A URL with no '?', or one ending in '?' where split drops the trailing empty part,
     * gives null.
     */
    private static String extractQuery(String url) {

        if (TextUtils.isEmpty(url)) return null;

        url = url.trim();

        String querys[] = url.split("[?]");
        int len = url.length();
        String query = null;

        if (len > 1 && querys.length > 1) {
            for (int i = 1; i < querys.length; i++) {
                query = querys[i];
            }
        }

        return query;
    }

    public static void handleShortcutRequest(Context context, Intent intent, ShortcutUtil.GameShortcutInfo si) {
        if (si == null || TextUtils.isEmpty(si.getOriginPackage())) {
            Logger2.logError("HapGameShortCutUtil", "empty game package.");
            return;
        }

        if (ShortcutUtil.hasShortcut(context, si)) {
            Logger2.logDebug("HapGameShortCutUtil", "shortcut exist, pkg=" + si.getOriginPackage());
            return;
        }

        // A null data string gives an empty map, so token stays empty and the check below stops
        // the request.
        Map<String, String> params = parseQueryParams(intent.getDataString());
        String token = "";
        String apiKey = "";
        if (params.size() > 0) {
            // get returns null for an absent key; TextUtils.isEmpty below treats that as missing.
            token = params.get(TOKEN_KEY);
            apiKey = params.get(API_KEY_KEY);
        }
        String dataString = intent.getDataString();
        int queryStart = dataString != null ? dataString.indexOf('?') : -1;
        // the query carries token and apiKey, so it is left out of the log
        Logger2.logDebug("HapGameShortCutUtil", "hap game uri=" + (queryStart >= 0 ? dataString.substring(0, queryStart) : dataString));

        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(apiKey)) {
            Logger2.logError("HapGameShortCutUtil", "empty token or apikey.");
            return;
        }

        PkgTokenRequest getGameShortcutReq = new PkgTokenRequest(si.getOriginPackage(), apiKey, token);
        try {
            boolean authPass = false;
            // Only Response data that is a Boolean counts; any other type, or a null response,
            // leaves authPass false.
            Response response = (Response) ServiceLocator.getNetEngine().requestSync(null, getGameShortcutReq, null);
            if (response != null && response.getData() instanceof Boolean) {
                authPass = (Boolean) response.getData();
            }
            Logger2.logDebug("HapGameShortCutUtil", "result=" + (response != null ? response.getCode() : "null") + ", auth pass=" + authPass);

            if (authPass) {
                // Installed only after the server accepts the token; any request failure is logged
                // and nothing is installed.
                ShortcutUtil.installShortcut(context, si, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError("HapGameShortCutUtil", "request error.");
        }

    }

}
