/*
 * Implements the reporter interface by forwarding to two other reporters held by
 * StatProviderHolder. init and flush go to both. init first rejects a non-positive app id or an
 * empty key or secret. report sends each event to exactly one reporter, or none, based on the
 * string the statistics provider's resolver returns for the app id, category and name.
 */
package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.instant.base.statis.interfaces.Code;
import com.nearme.instant.base.statis.interfaces.StatisReporter;

import java.util.Map;

import org.brivirel.runtime.ProviderManager;

public class StatisticsMixer implements StatisReporter {
    /**
     * Fetched lazily from the "statistics" provider. It stays null, and is looked up again on each
     * report, until a provider is registered.
     */
    private StringResolver cachedConfig;

    @Override
    public void init(Context context, int appid, String appKey, String appSecret, ResultCallback2 callback) {
        Logger2.debug("StatMix", "initStatistics,appId=" + appid + ",appKey=" + appKey);
        if (appid <= 0 || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            if (callback != null) {
                // Invalid parameters are reported only through the callback; with a null callback
                // the call does nothing.
                callback.onError(Code.ERROR_PARAMS.getCode(), "appId or appKey or appSecret can not empty");
            }
        } else {
            // The same callback is handed to both reporters.
            getLegacyStat().init(context, appid, appKey, appSecret, callback);
            getNewStat().init(context, appid, appKey, appSecret, callback);
        }
    }

    @Override
    public void flush() {
        getLegacyStat().flush();
        getNewStat().flush();
    }

    @Override
    public void report(int appId, String category, String name, long count, Map<String, String> extra) {
        Logger2.debug("StatMix", "statisticsEvent:appid =" + appId);
        StringResolver config = getConfig();
        if (config == null) {
            return;
        }
        // "3.0" selects the newer reporter and "1.0" the legacy one. "mix" only logs a warning,
        // and any other result, including null, drops the event silently. The resolver is queried
        // again for each comparison.
        if ("3.0".equals(config.resolve(appId, category, name))) {
            getNewStat().report(appId, category, name, count, extra);
        } else if ("1.0".equals(config.resolve(appId, category, name))) {
            getLegacyStat().report(appId, category, name, count, extra);
        } else if ("mix".equals(config.resolve(appId, category, name))) {
            Logger2.warn("StatMix", "matchIStat error:appid =" + appId + ",category=" + category + ",name" + name);
        }
    }

    private StatisReporter getLegacyStat() {
        return StatProviderHolder.getInstance().getSecondaryStat();
    }

    private StatisReporter getNewStat() {
        return StatProviderHolder.getInstance().getTertiaryStat();
    }

    private StringResolver getConfig() {
        if (cachedConfig == null) {
            StatisticsProvider provider = (StatisticsProvider) ProviderManager.getDefault().getProvider("statistics");
            if (provider != null) {
                cachedConfig = provider.getStatResolver();
            }
        }
        return cachedConfig;
    }
}
