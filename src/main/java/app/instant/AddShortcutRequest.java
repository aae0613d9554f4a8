/*
 * Builds the POST request that asks the server for one package's shortcut strategy. The package
 * name, cached strategy id, version and config id go into an AddShortcutReq protobuf body, which
 * is sent to URLConfig's shortcut query URL. request hands this object and the caller's callback
 * to NetworkManager's sendRequest, and the reply arrives as Response<AddShortcutRsp>. The strategy
 * type is kept only on this Java object and is never written into the body.
 */
package app.instant;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.instant.game.web.proto.shortcut.AddShortcutReq;
import com.heytap.instant.game.web.proto.shortcut.AddShortcutRsp;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.RequestCallback;

public class AddShortcutRequest extends PostRequest {
    private final long mConfigId;
    private String mPkgName;
    private int mStrategyType;
    private int mStrategyVersion;
    private long mStrategyID;

    public AddShortcutRequest(String pkgName, long strategyID, int version, long configId) {
        this.mPkgName = pkgName;
        this.mStrategyID = strategyID;
        this.mStrategyVersion = version;
        this.mConfigId = configId;
    }

    @Override
    public BodyProvider getRequestBody() {
        AddShortcutReq addShortcutReq = new AddShortcutReq();
        addShortcutReq.setPkgName(mPkgName);
        addShortcutReq.setStrategyId(mStrategyID);
        addShortcutReq.setVersion(mStrategyVersion);
        addShortcutReq.setConfigId(mConfigId);
        return new ProtoBody(addShortcutReq);
    }

    @Override
    public String getUrl() {
        return URLConfig.getShortcutQueryUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        // Generic arguments are erased at runtime, so this returns the plain Response class; the
        // AddShortcutRsp type appears only in the callback's declared type.
        return new Response<AddShortcutRsp>().getClass();
    }

    public void request(RequestCallback<Response<AddShortcutRsp>> callback) {
        NetworkManager.getInstance().sendRequest(this, null, callback);
    }

    public String getPkgName() {
        return mPkgName;
    }

    public long getStrategyID() {
        return mStrategyID;
    }

    public int getStrategyVersion() {
        return mStrategyVersion;
    }

    public int getStrategyType() {
        return this.mStrategyType;
    }

    public void setStrategyType(int type) {
        this.mStrategyType = type;
    }
}
