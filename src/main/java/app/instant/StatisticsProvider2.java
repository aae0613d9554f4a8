/*
 * Reports statistics events. Each event call looks up the info, session and launch-source
 * providers on first use and starts an EventTransaction. The transaction fills the event's
 * parameter map with app id, version, app code, session and launch source, adds device-wide common
 * fields, and passes the map to XGameStat.reportEvent. The provider fields are shared by every
 * transaction this instance starts.
 */
package app.instant;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.common.util.TimeUtil;
import com.nearme.transaction.BaseTransaction;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class StatisticsProvider2 implements StatisticsProvider {
    private String appCode = null;
    private AppInfoCache2 statisticInfoProvider;
    private HostProvider sessionProvider;
    private LaunchFromProvider launchFromProvider;
    private String lastPackage = null;


    /**
     * A lookup that returns null leaves its field null, so it is tried again on the next event.
     * The casts require the objects registered under these keys to have these types.
     */
    private void initProviders() {
        if (statisticInfoProvider == null) {
            statisticInfoProvider = (AppInfoCache2) ProviderManager.getDefault().getProvider("StatisticInfoProvider");
        }
        if (sessionProvider == null) {
            sessionProvider = (HostProvider) ProviderManager.getDefault().getProvider("SessionProvider");
        }
        if (launchFromProvider == null) {
            launchFromProvider = (LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider");
        }
    }

    @Override
    public void recordEvent(String pkg, String appid, String eventcode, long timestamp, Map<String, String> fields) {
        Logger2.verbose("xgame_stat", "start message :" + appid + " " + eventcode + " " + (fields==null?"":fields.toString()));
        initProviders();
        // recordEvent and reportEventAsync start the same transaction; they differ only in this
        // log line.
        TransactionRunner.startTransaction(new EventTransaction(pkg, appid, eventcode, timestamp, fields));
    }

    @Override
    public String getAppCode() {
        // Callers get an empty string in place of null.
        return appCode == null ? "" : appCode;
    }

    @Override
    public void reportEventAsync(String pkg, String appid, String eventcode, long timestamp, Map<String, String> fields) {
        initProviders();
        TransactionRunner.startTransaction(new EventTransaction(pkg, appid, eventcode, timestamp, fields));
    }

    /**
     * Collects network type, ROM name, app version, client time and, when present, the account
     * token. They are copied into params and overwrite any keys of the same name already there.
     */
    private static void fillCommonParams(Map<String, String> params) {
        Map<String, String> commonParams = new ArrayMap<>();
        commonParams.put("networkID", NetworkUtil.getNetworkState(AppContextHolder.getAppContext()).getName());
        commonParams.put("rom_name", DeviceUtil.getRomName());
        commonParams.put("app_version", AppContextHolder.getAppVersionName(AppContextHolder.getAppContext()));
        commonParams.put("client_time", TimeUtil.formatTime(System.currentTimeMillis()));
        String token = PlatformDebugUtil.getAccountToken(AppContextHolder.getAppContext());
        if(!TextUtils.isEmpty(token)) {
            commonParams.put("token", token);
        }
        // Non-empty values are cleaned before being copied back, so "a\tb,c\nd" becomes "a b c#d".
        // Empty or null values skip the cleaning and still reach params unchanged.
        Map<String, String> temp = new ArrayMap<>();
        for (String key: commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(value)) {
                value = value.replace("\n","#").replace("\t",  " ").replace(",", " ");
                temp.put(key, value);
            }
        }
        commonParams.putAll(temp);
        params.putAll(commonParams);
    }

    /**
     * As an inner class it reads the outer instance's provider fields when it runs, not when it is
     * created.
     */
    private class EventTransaction extends BaseTransaction<Object> {

        private final String appPkg;
        private final String eventId;
        private final String eventCode;
        private final long timestamp;
        @Deprecated
        private final Map<String, String> extras;

        public EventTransaction(String appPkg, String eventId, String eventCode, long timestamp, Map<String, String> extras) {
            this.appPkg = appPkg;
            this.eventId = eventId;
            this.eventCode = eventCode;
            this.timestamp = timestamp;
            this.extras = extras;
        }

        @Override
        protected Object onTask() {
            // A non-null extras map is filled in place, so the transaction changes the caller's
            // map.
            Map<String, String> params = extras != null ? extras : new HashMap<>();

            try {
                // For the listed event id and code pairs, or when isMainProcess is false and the
                // package's app code is "20211", the cached app info is refreshed before any field
                // is read.
                boolean flag = ("2010".equals(eventId) && "1000".equals(eventCode))
                        || ("2010".equals(eventId) && "1006".equals(eventCode))
                        || ("2010".equals(eventId) && "1001".equals(eventCode))
                        || ("2010".equals(eventId) && "1000".equals(eventCode))
                        || ("2010".equals(eventId) && "1001".equals(eventCode))
                        || ("2010".equals(eventId) && "1020".equals(eventCode))
                        || ("2010".equals(eventId) && "1021".equals(eventCode))
                        || (!org.brivirel.common.utils.ProcessUtils.isMainProcess(AppContextHolder.getAppContext()) && "20211".equals(statisticInfoProvider.getAppCode(appPkg)));
                // The refresh is skipped for an empty package. Any exception here, including one
                // from a missing info provider, is only printed, and the event is still reported.
                if (!TextUtils.isEmpty(appPkg) && flag) {
                    statisticInfoProvider.recordPackage(appPkg, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(appPkg)) {
                    params.put("E_app", appPkg);
                }
                // Keys already in params win: E_app_id and E_ver_id come from the info provider
                // only when the caller did not supply them.
                if (!params.containsKey("E_app_id")) {
                    String appId = statisticInfoProvider.getAppId(appPkg);
                    if (!TextUtils.isEmpty(appId)) {
                        params.put("E_app_id", appId);
                    }
                }
                if (!params.containsKey("E_ver_id")) {
                    String vid = statisticInfoProvider.getVid(appPkg);
                    if (!TextUtils.isEmpty(vid)) {
                        params.put("E_ver_id", vid);
                    }
                }

                // A caller's "appId" becomes E_app_id only if no id is set yet. With fields
                // {"appId":"x"} and getAppId returning "y", the event carries E_app_id "y" and no
                // appId key. If getAppId returns empty, E_app_id is "x".
                if (params.containsKey("appId")) {
                    String appId = params.remove("appId");
                    if (!params.containsKey("E_app_id")) {
                        params.put("E_app_id", appId);
                    }
                }
                // Event "2012" takes the default app id as appCode and records launch source only
                // when isMainProcess is false. Every other event uses the package's app code, the
                // session host and the launch source unconditionally.
                if ("2012".equals(eventId)) {
                    params.put("appCode", statisticInfoProvider.getDefaultAppId());
                    if (!org.brivirel.common.utils.ProcessUtils.isMainProcess(AppContextHolder.getAppContext())) {
                        if (launchFromProvider != null) {
                            //记录来源
                            params.put("E_source", launchFromProvider.getReferrer(appPkg));
                            params.put("E_scene", launchFromProvider.getChannel(appPkg));
                            params.put("E_s_package", launchFromProvider.getSourceApp(appPkg));
                            launchFromProvider.mergeParams(appPkg, params);
                        }
                    }
                } else {
                    // If sessionProvider was never found, getHost throws here. The catch below
                    // then skips the launch source and caller extras, but the event is still
                    // reported.
                    params.put("appCode", statisticInfoProvider.getAppCode(appPkg));
                    String host = sessionProvider.getHost();
                    if (!TextUtils.isEmpty(host)) {
                        params.put("E_session_id", host);
                    }
                    if (launchFromProvider != null) {
                        //记录来源
                        params.put("E_source", launchFromProvider.getReferrer(appPkg));
                        params.put("E_scene", launchFromProvider.getChannel(appPkg));
                        params.put("E_s_package", launchFromProvider.getSourceApp(appPkg));

                        launchFromProvider.mergeParams(appPkg, params);
                    }
                }
                // Applied after all the fields above, whichever branch ran.
                LaunchParams.getInstance().appendCallerExtras(appPkg, params);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block always reports. Common fields are added, any failure while
                // adding them is ignored, and XGameStat gets whatever params holds at that point,
                // even after an exception above.
                try {
                    StatisticsProvider2.fillCommonParams(params);
                } catch (Exception ignored) {
                }
                XGameStat.reportEvent(eventId, eventCode, timestamp, params);
            }
            return null;
        }
    }

    @Override
    public StringResolver getStatResolver() {
        // A new GameStatStrategy is created on each call.
        return new GameStatStrategy();
    }
}
