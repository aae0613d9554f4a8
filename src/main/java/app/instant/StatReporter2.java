/*
 * Reports analytics events through XGameStat, with each public method using its own event code.
 * sendEvent carries a URL, a source and a from string; reportProvider flattens a ContentValues set
 * into one string. Both replace separator characters in free text, drop events for one fixed
 * package name, and, if StartupGate is not yet ready, queue the report to run once it is.
 */
package app.instant;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.nearme.instant.base.StartupGate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatReporter2 {
    public static String getFrom(Map<String, String> dto) {
        // A null map gives an empty string; a map without "f" gives null.
        return dto != null ? dto.get("f") : "";
    }

    public static void reportSuccess(String packageName, Uri uri, ContentValues values) {
        reportProvider("50000", packageName, uri, values, "");
    }

    public static void reportUpdate(String packageName, Uri uri, ContentValues values) {
        reportProvider("50001", packageName, uri, values, "");
    }

    public static void reportDelete(String packageName, Uri uri, ContentValues values) {
        reportProvider("50002", packageName, uri, values, "");
    }

    public static void reportSimple(String url, String packageName, String source, String from) {
        sendEvent("50003", url, packageName, source, from, "");
    }

    public static void reportError(String packageName, Uri uri, ContentValues values, Throwable e) {
        // The stack trace goes in the remark, after a newline.
        reportProvider("50004", packageName, uri, values, "\n" + Log.getStackTraceString(e));
    }


    public static void reportWarn(String url, String packageName, String source, String from) {
        sendEvent("50007", url, packageName, source, from, "");
    }

    public static void reportWithRemark(String url, String packageName, String source, String from,String remark) {
        sendEvent("50008", url, packageName, source, from, remark);
    }


    private static void sendEvent(final String event, String url, String packageName, String source, String from, String remark) {
        // Events for this one package name are dropped.
        if("com.oppo.market".equals(packageName)){
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("E_url", url);
        params.put("E_s_package", packageName);
        params.put("E_source", source);

        if(from!=null){
            // Quotes, equals signs and colons become # and braces are removed, so {"a":"b"}
            // becomes #a###b#.
            from = from.replace("\"","#").replace("=","#").replace("{","").replace("}","").replace(":","#");
        }
        else {
            from = "";
        }
        params.put("E_from", from);
        params.put("remark", remark);
        // params is final and captured, so a deferred report sends the values built here.
        if (StartupGate.getInstance().isReady()) {
            XGameStat.reportEvent("2019", event, 0, params);
        } else
            StartupGate.getInstance().runWhenReady(new StartupGate.ReadyCallback() {
                @Override
                public void onReady() {
                    XGameStat.reportEvent("2019", event, 0, params);
                }
            });
    }


    private static void reportProvider(final String event, String packageName, Uri uri, ContentValues values, String msg) {
        if("com.oppo.market".equals(packageName)){
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Pairs are joined as k=v with single spaces, in the map's key order; null values print as
        // "null".
        if(values!=null){
            Set<String> set = values.keySet();
            for(String k : set){
                String v = values.getAsString(k);
                if(sb.length()>0){
                    sb.append(" ");
                }
                sb.append(k).append("=").append(v);
            }
        }

        final Map<String, String> params = new HashMap<>();
        params.put("E_s_package", packageName);
        // A null uri is reported as an empty string.
        params.put("E_uri", uri != null ? uri.toString() : "");
        String contentValues = sb.toString();
        // Spaces also become # here, so the values x=1 and y=2 end up as x#1#y#2.
        contentValues = contentValues.replace("\"","#").replace("=","#").replace(" ","#").replace("{","").replace("}","").replace(":","#");
        params.put("contentValues", contentValues);
        params.put("remark", msg);
        if (StartupGate.getInstance().isReady()) {
            XGameStat.reportEvent("2019", event, 0, params);
        } else
            StartupGate.getInstance().runWhenReady(new StartupGate.ReadyCallback() {
                @Override
                public void onReady() {
                    XGameStat.reportEvent("2019", event, 0, params);
                }
            });
    }
}
