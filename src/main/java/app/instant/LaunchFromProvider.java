package app.instant;

import android.util.ArrayMap;

import java.util.Map;

/**
 * Found through ProviderManager under the name "LaunchFromProvider". LaunchParams casts getParams
 * results to ArrayMap, so a returned map must be one.
 */
public interface LaunchFromProvider {
    /**
     * Get launch from params info for target package
     *
     * @param packagename target packagename
     */
    Map<String, String> getParams(String packagename);

    void setParams(String packagename, ArrayMap<String, String> params);

    void setParam(String packagename, String key);

    void mergeParams(String packagename, Map<String, String> params);

    /**
     * @param packagename target packagename
     */
    String getReferrer(String packagename);

    /**
     * @param packagename target packagename
     */
    String getSourceApp(String packagename);

    /**
     * @param packagename target packagename
     */
    String getChannel(String packagename);

    ArrayMap<String, String> getRawParams(String packagename);
}
