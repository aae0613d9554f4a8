/*
 * GET request for the create-icon endpoint: getUrl appends pkgName, apiKey and token to the
 * configured base URL as raw query values, the reply is parsed as Response, and FORCE_NETWORK
 * skips the cache.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.URLConfig;

public class PkgTokenRequest extends GetRequest {

    String pkgName;
    String apiKey;
    String token;

    public PkgTokenRequest(String pkgName, String apiKey, String token) {
        this.pkgName = pkgName;
        this.apiKey = apiKey;
        this.token = token;
    }


    @Override
    public String getUrl() {
        return URLConfig.getCreateIconUrl() + "pkgName=" + pkgName + "&apiKey=" + apiKey + "&token=" + token;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    @Override
    public CacheStrategy cacheStrategy() {
        return CacheStrategy.FORCE_NETWORK;
    }
}
