/*
 * Builds a protobuf POST asking the server to add the opponent as a friend, and sends it only when
 * both ids look like real players. The constructor fills the body only for accepted ids.
 * getRequestBody, getUrl and getResultDtoClass describe the request to the network layer. request
 * fails locally for an unset id and otherwise passes itself to NetworkManager.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.game.instant.platform.proto.request.ApplyFriendReq;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.internal.BodyProvider;
import com.nearme.network.proto.ProtoBody;
import com.nearme.network.request.PostRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.TransactionListener;

public class FighterAddFriendRequest extends PostRequest {

    private ApplyFriendReq mRequest;

    private static final String TAG = "FighterAddFriendRequest";

    public FighterAddFriendRequest(String uid, String fUid) {
        QGLog.logDebug(TAG,"new object ,receive args uid = "+(uid == null?"":uid)+" fUid = "+(fUid == null?"":fUid));
        mRequest = new ApplyFriendReq();
        if (isRoot(uid)) {
            mRequest.setUid(uid);
        }
        if (isRoot(fUid)) {
            mRequest.setfUid(fUid);
        }
    }

    @Override
    public BodyProvider getRequestBody() {
        return new ProtoBody(mRequest);
    }

    @Override
    public String getUrl() {
        return URLConfig.getAddFriendUrl();
    }

    @Override
    public Class<?> getResultDtoClass() {
        return Response.class;
    }

    /**
     * Null or empty gives false, and so does an id that starts with "grobot-" in any letter case;
     * for example, "GROBOT-7" gives false and "123" gives true.
     */
    public boolean isRoot(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        boolean ai = uid.toLowerCase().startsWith("Grobot-".toLowerCase());
        return !ai;
    }

    public void request(TransactionListener<Response> iTransaction) {
        if (mRequest == null) {
            iTransaction.onTransactionFailed(0, 0, -1, "未初始化请求体");
            return;
        }
        // An id rejected by isRoot leaves its field unset, so the listener receives code -2 or -3
        // and nothing is sent.
        if (mRequest.getUid() == null) {
            iTransaction.onTransactionFailed(0, 1, -2, "未设置oid,may be ai");
            return;
        }
        if (mRequest.getfUid() == null) {
            iTransaction.onTransactionFailed(0, 1, -3, "未设置fOid,may be ai ");
            return;
        }
        NetworkManager.getInstance().sendRequest(this, iTransaction);
    }
}
