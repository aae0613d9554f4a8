/*
 * Describes a GET request whose URL comes from URLConfig's config URL and whose result type is
 * EnginerConfig.
 */
package app.instant;

import com.heytap.game.instant.platform.proto.common.EnginerConfig;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.URLConfig;

public class EngineConfigRequest extends GetRequest {
    @Override
    public String getUrl() {
        return URLConfig.getConfigUrl();
    }

    @Override
    public Class<EnginerConfig> getResultDtoClass() {
        return EnginerConfig.class;
    }
}
