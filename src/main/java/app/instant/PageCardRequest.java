/*
 * GET request for a page of cards for a game, sent with the user token to the card buoy URL. It
 * requires both values and returns FORCE_NETWORK as its cache strategy.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class PageCardRequest extends GetRequest {

    private String gameId;
    private String token;

    public PageCardRequest(String gameId, String token) {
        this.gameId = gameId;
        this.token = token;
    }

    @Override
    public String getUrl() {
        // Both gameId and token must be non-empty, matching the early failures in request.
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return URLConfig.getCardBuoyUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return new Response<PageDto<BaseCardDto>>().getClass();
    }

    @Override
    public CacheStrategy cacheStrategy() {
        return CacheStrategy.FORCE_NETWORK;
    }

    public void request(RequestCallback<Response<PageDto<BaseCardDto>>> callback) {
        // The header map is created before the checks and is sent still empty.
        HashMap<String, String> headers = new HashMap<>();
        // Each missing value fails the callback at once with -1 codes and a message naming which
        // value was absent.
        if (TextUtils.isEmpty(gameId)){
            callback.onTransactionFailed(-1, -1, -1, "no game id");
            return;
        }
        if (TextUtils.isEmpty(token)){
            callback.onTransactionFailed(-1, -1, -1, "no token");
            return;
        }
        NetworkManager.getInstance().sendRequest(this, headers, callback);
    }
}
