package app.instant;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.nearme.network.request.GetRequest;
import com.nearme.network.request.Ignore;

/**
 * GET for one package's current status, parsed as InstantStatusDto. versionId is the version the
 * caller holds, 0 for none.
 */
public class InstantStatusRequest extends GetRequest {
    @Ignore
    private String pkg;

    @Ignore
    private long versionId;

    public InstantStatusRequest(String pkg, long versionId) {
        this.pkg = pkg;
        this.versionId = versionId;
    }

    @Override
    public String getUrl() {
        return ApiUrls.getInstantUrl(pkg) + "?vId=" + versionId;
    }

    @Override
    public Class<?> getResultDtoClass() {
        return InstantStatusDto.class;
    }
}
