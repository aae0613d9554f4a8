/*
 * GET request to the buoy URL for a game id, whose result is a Response wrapping a Boolean.
 * request fails fast when no id is set.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class GameInfoRequest extends GetRequest {

    private String gameId;

    public GameInfoRequest(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getUrl() {
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        return URLConfig.getBuoyUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return new Response<Boolean>().getClass();
    }

    public void request(RequestCallback<Response<Boolean>> callback) {
        // An empty id never reaches the network: the callback gets -1 codes and the message "no
        // game id" synchronously.
        if (TextUtils.isEmpty(gameId)){
            callback.onTransactionFailed(-1, -1, -1, "no game id");
            return;
        }
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }
}
