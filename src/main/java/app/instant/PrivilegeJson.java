/*
 * Converts privilege records between JSON text and maps keyed by package name, and expands
 * comma-separated permission path lists. With debug false, getPrivilege reads only the bundled
 * list held by PrivilegeManager; otherwise it runs PrivilegeManager's chain of resolver, cache,
 * asset and server. toJson and fromJson are inverses, used to persist that manager's shared cache.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeJson {

    /**
     * Short codes that parsePathList replaces with full path prefixes; only "1" is defined.
     */
    private static Map<String, String> pathAliases = new HashMap<String, String>();

    static {
        pathAliases.put("1", "/app");
    }

    public static JPrivilegeDto getPrivilege(Context context, boolean debug, long versionCode, String pkg, String secret, boolean platformCheck) {

        if (!debug)
            return PrivilegeManager.getInstance().getPrivilege(pkg);
        else
            return PrivilegeManager.getInstance().queryPrivilege(context, secret, pkg, platformCheck);
    }

    /**
     * Splits on commas and swaps each alias for its path, so "1,/game" becomes ["/app", "/game"];
     * unknown entries pass through unchanged.
     */
    public static String[] parsePathList(String pathList) {
        String[] ps = pathList.split(",");
        String[] rs = new String[ps.length];
        for (int i = 0; i < ps.length; i++) {
            if (pathAliases.containsKey(ps[i]))
                rs[i] = pathAliases.get(ps[i]);
            else rs[i] = ps[i];
        }
        return rs;
    }

    /**
     * Writes each record as {pkg, secret, pri}. Map keys are dropped because fromJson rebuilds
     * them from pkg, and a record that fails to serialize is skipped.
     */
    public static String toJson(Map<String, JPrivilegeDto> list) {
        JSONArray arr = new JSONArray();
        if (list != null)
            for (JPrivilegeDto info : list.values()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("pkg", info.getPkgName());
                    obj.put("secret", info.getSecret());
                    obj.put("pri", info.getPrivileges());
                    arr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        return arr.toString();
    }

    /**
     * Returns an empty map for null or empty text. On a parse error, or an entry missing a field,
     * the entries read before the failure are kept and the rest are lost.
     */
    public static Map<String, JPrivilegeDto> fromJson(String json) {
         final Map<String, JPrivilegeDto> list = new HashMap<String,JPrivilegeDto>();

        if (TextUtils.isEmpty(json))
            return list;
        try {
            JSONArray arr = new JSONArray(json);

            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = (JSONObject) arr.get(i);
                JPrivilegeDto info = new JPrivilegeDto();
                info.setPrivileges(obj.getString("pri"));
                info.setSecret(obj.getString("secret"));
                info.setPkgName(obj.getString("pkg"));
                // A later entry with the same pkg replaces an earlier one.
                list.put(info.getPkgName(), info);
            }

        } catch (JSONException e) {
            Log.e(PrivilegeJson.class.getSimpleName(), "json parse error; " + e.getMessage());
        }
        return list;
    }
}
