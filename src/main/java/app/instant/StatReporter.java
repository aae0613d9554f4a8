/*
 * Sends statistics events to the provider registered as "statistics". It looks the provider up on
 * every call and drops the event when none is registered. The card methods share one shape: the
 * loader type picks an event id from a three-way family, where types 1 and 2 map to the 30x id and
 * omit "sub", type 3 maps to 50x, and any other type maps to 20x. Each then adds the type code and
 * the two flags as "1"/"0" strings, plus app and card ids from appendAppInfo. Each is reached
 * through the lazily created singleton.
 */
package app.instant;

import java.util.HashMap;
import java.util.Map;

import com.nearme.common.util.Singleton;

import org.brivirel.runtime.ProviderManager;

public class StatReporter {
    /**
     * The singleton takes no creation parameter, which is why getInstance passes null.
     */
    private static Singleton<StatReporter, Void> singleton = new Singleton<StatReporter, Void>() {

        @Override
        protected StatReporter create(Void param) {
            return new StatReporter();
        }
    };

    public static StatReporter getInstance() {
        return singleton.getInstance(null);
    }

    public void reportEvent(String eventId, long value, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            // The category and event id are fixed here; only the value and params come from the
            // caller.
            provider.recordEvent(eventId, "2009", "901", value, params);
        }
    }

    public void reportLoad(int loaderType, String pkg, String from, boolean isSuccess, boolean local) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            // reportLoad always builds a fresh map. For example, loaderType 3 with from "x"
            // records event "500" with sub "x", E_typeCode "3" and value -1.
            Map<String, String> bundle = new HashMap<>();
            String id;
            // Loader types 1 and 2 share one event id and do not report the source
            switch (loaderType) {
                case 1:
                case 2:
                    id = "300";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "500";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "200";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            provider.recordEvent(pkg, "2013", id, -1, bundle);
        }
    }

    public void reportCardLoad(Readiness readiness, int loaderType, String pkg, String from, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            // A non-null params map is reused and filled in place, so the caller's map gets these
            // keys. The same holds for every card method below.
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "301";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "501";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "201";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, -1, bundle);
        }
    }

    private void appendAppInfo(Readiness readiness, Map<String, String> params) {
        // Nothing is added for a null or not-yet-ready readiness, or for a type that is neither
        // RemoteAppInfo nor WidgetAppInfo.
        if (readiness == null || !readiness.isReady()) {
            return;
        }
        if (readiness instanceof RemoteAppInfo) {
            RemoteAppInfo info = (RemoteAppInfo) readiness;
            params.put("E_app_id", String.valueOf(info.getAppId()));
            params.put("E_ver_id", String.valueOf(info.getVersionId()));
        } else if (readiness instanceof WidgetAppInfo) {
            WidgetAppInfo info = (WidgetAppInfo) readiness;
            // For widgets, E_app_id comes from the instant id, while the widget's own id goes into
            // E_card_id.
            params.put("E_app_id", String.valueOf(info.getInstantId()));
            params.put("E_card_id", String.valueOf(info.getId()));
            params.put("E_card_code", String.valueOf(info.getVersionCode()));
            params.put("E_card_path", info.getPath());
        }
    }

    public void reportCardUpdate(Readiness readiness, int loaderType, String pkg, String from, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            // Same scheme as reportCardLoad, but with ids 303, 503 and 203; the value is always
            // -1.
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "303";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "503";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "203";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, -1, bundle);
        }
    }

    public void reportCardTimed(Readiness readiness, int loaderType, String pkg, String from, long value, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            // Ids 302, 502 and 202; unlike the load and update reports, the caller's value is
            // passed through.
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "302";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "502";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "202";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, value, bundle);
        }
    }

    public void reportCardDelay(Readiness readiness, int loaderType, String pkg, String from, long value, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            // Ids 307, 507 and 207, passing the caller's value.
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "307";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "507";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "207";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, value, bundle);
        }
    }

    public void reportCardPreload(Readiness readiness, int loaderType, String pkg, String from, long value, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            // Ids 305, 505 and 205, passing the caller's value.
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "305";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "505";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "205";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, value, bundle);
        }
    }

    public void reportCardError(Readiness readiness, int loaderType, String pkg, String from, int status, int error, long value, String msg, boolean isSuccess, boolean local, Map<String, String> params) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");

        if (provider != null) {
            Map<String, String> bundle = params == null ? new HashMap<String, String>() : params;
            // The status, error code and message are added before the loader-type switch, so they
            // are present whatever the type. The ids are 304, 504 and 204.
            bundle.put("stsCode", String.valueOf(status));
            bundle.put("errCode", String.valueOf(error));
            bundle.put("msg", msg);
            String id;
            switch (loaderType) {
                case 1:
                case 2:
                    id = "304";
                    break;
                case 3:
                    bundle.put("sub", from);
                    id = "504";
                    break;
                default:
                    bundle.put("sub", from);
                    id = "204";
            }
            bundle.put("E_typeCode", String.valueOf(loaderType));
            bundle.put("isUpdate", isSuccess ? "1" : "0");
            bundle.put("isPreload", local ? "1" : "0");
            appendAppInfo(readiness, bundle);
            provider.recordEvent(pkg, "2013", id, value, bundle);
        }
    }

    /**
     * @param crash 崩溃的原因
     */
    public void reportCrash(String crash) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            Map<String, String> bundle = new HashMap<>();
            // Newlines become '#' and tabs become spaces, so the whole crash text fits in one
            // field value on one line.
            bundle.put("crash", crash.replace("\n", "#").replace("\t", " "));
            provider.recordEvent("", "2021", "2102", -1L, bundle);
        }
    }

    public void reportStart() {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            // Start and stop share category "2020" and differ only in event id ("2000" and
            // "2001"), with no params.
            provider.recordEvent("", "2020", "2000", -1L, null);
        }
    }

    public void reportStop() {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            provider.recordEvent("", "2020", "2001", -1L, null);
        }
    }

    public void reportCode(int code) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            Map<String, String> bundle = new HashMap<String, String>();
            bundle.put("code", String.valueOf(code));
            // The code is sent as its decimal string under "code".
            provider.recordEvent("", "2020", "2002", -1L, bundle);
        }
    }

    public void reportCustom(String key) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            // The caller's key is used directly as the event id.
            provider.recordEvent("", "2020", key, -1L, null);
        }
    }

    public void reportExtra(String key, Map<String, String> bundle) {
        StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
        if (provider != null) {
            // Category "2019" with a caller-chosen event id; reportRunning and reportUsage are
            // fixed-id shortcuts to this method.
            provider.recordEvent("", "2019", key, -1L, bundle);
        }
    }

    public void reportRunning(Map<String, String> bundle) {
        reportExtra("913", bundle);
    }

    public void reportUsage(Map<String, String> bundle) {
        reportExtra("1000", bundle);
    }
}
