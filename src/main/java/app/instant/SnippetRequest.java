/*
 * GET request to the snippet query URL for a single id, decoded as a Response wrapping a Snippet.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.snippet.Snippet;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class SnippetRequest extends GetRequest {

    private String id;

    public SnippetRequest(String id) {
        this.id = id;
    }

    @Override
    public String getUrl() {
        // An empty id makes this return null; request sends without checking the id itself.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return URLConfig.getSnippetQueryUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Type erasure means only the raw Response class is returned here.
        return new Response<Snippet>().getClass();
    }

    public void request(RequestCallback<Response<Snippet>> callback) {
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }
}
