/*
 * A GET request for one package's instant-app details: its URL comes from
 * ApiUrls.getInstantUrl(pkg), and the response is mapped to InstantDto.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.InstantDto;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.Ignore;

public class AppDetailRequest extends GetRequest {

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_PUBLISHED = 1;
    public static final int STATE_UNPUBLISHED = 2;
    
    @Ignore
    private String pkg;

    public AppDetailRequest(String pkg) {
        this.pkg = pkg;
    }

    @Override
    public String getUrl() {
        return ApiUrls.getInstantUrl(pkg);
    }

    @Override
    public Class<?> getResultDtoClass() {
        return InstantDto.class;
    }

}
