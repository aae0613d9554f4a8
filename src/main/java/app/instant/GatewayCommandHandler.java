/*
 * Keeps the gateway's latest command and its version, persisted in shared preferences, and turns
 * them into HTTP DNS actions. init must run first: it loads the stored pair and replays the
 * command in reset-only mode. Each response's ocd and ogv headers are then compared with the
 * stored version, and only a first or newer version is saved and dispatched. It also keeps an
 * in-memory map from host to the ols header value, which the interceptor adds to requests that get
 * no route.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nearme.common.util.Singleton;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.internal.Util;

public class GatewayCommandHandler {
    private static Singleton<GatewayCommandHandler, Context> instanceHolder= new Singleton<GatewayCommandHandler, Context>() {
        @Override
        protected GatewayCommandHandler create(Context param) {
            return new GatewayCommandHandler();
        }
    };
    /**
     * -1 marks values not yet loaded from preferences; handleGatewayResponse reloads them in that
     * case.
     */
    private int command = -1;
    private long version = -1;

    public static int validCommands[] = {0, 1, 2, 3};
    private SharedPreferences prefs;
    private Map<String, String> idcCache = new ConcurrentHashMap<String, String>();

    private Context context;

    public static GatewayCommandHandler getInstance() {
        return instanceHolder.getInstance(null);
    }

    private GatewayCommandHandler() {


    }

    public void init() {
        this.context = NetAppUtil.getContext();
        prefs = context.getSharedPreferences("gateway_command", Context.MODE_PRIVATE);
        command = prefs.getInt("DnsGatewayCmd", 0);
        version = prefs.getLong("DnsGatewayVersion", 0);
        LogUtility.info("httpdns", "initGatewayCommand ["+command+","+version+"]");

        dispatchCommand(command, true, false);
    }

    public synchronized void handleGatewayResponse(Response response) {
        if (response != null) {
            try {
                // A missing or non-numeric header throws NumberFormatException, which is dropped
                // silently, so such a response changes nothing.
                int svrCmd = Integer.parseInt(response.header("ocd"));
                long svrVer = Long.parseLong(response.header("ogv"));

                if (svrVer > 0 && svrCmd >= 0) {
                    if (command == -1) {
                        command = prefs.getInt("DnsGatewayCmd", 0);
                        version = prefs.getLong("DnsGatewayVersion", 0);
                    }

                    // A stored version of 0 or less means no command was ever received; the
                    // command is saved and dispatched with first set, so command 1 clears the
                    // cache without forcing a query.
                    if (version <= 0) {
                        LogUtility.warn("httpdns", "handleGatewayCommand first recv#local(["+command+","+version+"], svr["+svrCmd+","+svrVer+"]");
                        saveCommand(svrCmd, svrVer);
                        dispatchCommand(svrCmd, false, true);

                        return;
                    }

                    // An equal or older version is ignored, so repeating a command needs a larger
                    // version number.
                    if (svrVer > version) {
                        LogUtility.warn("httpdns", "handleGatewayCommand new version#local(["+command+","+version+"], svr["+svrCmd+","+svrVer+"]");

                        saveCommand(svrCmd, svrVer);
                        dispatchCommand(svrCmd, false, false);

                        return;
                    }
                }
            } catch (NumberFormatException e) {
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private void dispatchCommand(int cmd, boolean init, boolean first) {
        // Only the low three bits are passed on, e.g. 9 becomes 1 and 5 stays 5, which
        // HttpDnsManager then rejects because it accepts only 0 to 3.
        HttpDnsManager.getInstance().performGslbCmd2(cmd & 7, init, first);
    }

    private synchronized void saveCommand(int cmd, long ver) {
        command = cmd;
        version = ver;

        prefs.edit().putInt("DnsGatewayCmd", command).apply();
        prefs.edit().putLong("DnsGatewayVersion", ver).apply();
    }

    private void cacheIdc(String host, String idc) {
        LogUtility.debug("network", "cacheIdc : " + host + "#" + idc);
        idcCache.put(host, idc);
    }

    public String getCachedIdc(String host) {
        return this.idcCache.get(host);
    }

    public void cacheIdcFromResponse(Response response) {
        if (!TextUtils.isEmpty(response.header("ols"))) {
            String host = resolveHost(response);
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(response.header("ols"))) {
                cacheIdc(host, response.header("ols"));
            }
        }
    }


    /**
     * Prefers the request's host header; otherwise uses the URL host, but returns null for an IP
     * literal so that no ols value is cached under an address.
     */
    private String resolveHost(Response response) {
        String hostStr = response.request().header("host");
        if (!TextUtils.isEmpty(hostStr)) {
            return hostStr;
        } else {
            hostStr = response.request().url().host();
            if (!Util.verifyAsIpAddress(hostStr)) {
                return hostStr;
            }
        }
        return null;
    }
}
