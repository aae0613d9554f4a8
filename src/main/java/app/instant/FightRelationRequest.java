/*
 * Builds a GET request for battle user info about a user and an opponent, and refuses to send it
 * when either id is empty or starts with the excluded prefix.
 */
package app.instant;

import android.text.TextUtils;

import com.heytap.game.instant.platform.proto.battle.BattleUserInfoRsp;
import com.heytap.instant.game.web.proto.common.Response;
import com.nearme.network.request.GetRequest;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.transaction.TransactionListener;

public class FightRelationRequest extends GetRequest {
  private static final String TAG = "FightRelationRequest";

  private String fUid;
  private String uid;

  public FightRelationRequest(String uid, String fUid) {
    QGLog.logDebug(TAG, "new object ,receive args uid = " + (uid == null ? "" : uid) + " fUid = " + (fUid == null ? "" : fUid));

    // An id that fails isRoot leaves its field null, which request later reports as a failure.
    if (isRoot(uid)) this.uid = uid;
    if (isRoot(fUid)) this.fUid = fUid;
  }

  @Override
  public String getUrl() {
    return URLConfig.getBattleUserInfoUrl();
  }

  @Override
  public Class<Response<BattleUserInfoRsp>> getResultDtoClass() {
    return (Class<Response<BattleUserInfoRsp>>) new Response<BattleUserInfoRsp>().getClass();
  }

  public boolean isRoot(String uid) {
    if (TextUtils.isEmpty(uid)) return false;
    // The prefix match ignores case, so "GROBOT-1" is rejected just like "Grobot-1".
    return !uid.toLowerCase().startsWith("Grobot-".toLowerCase());
  }

  public void request(final TransactionListener<Response<BattleUserInfoRsp>> listener) {

    // Rejected ids end here: the listener gets a failure with code -1 for the user id or -2 for
    // the opponent id, and no network call is made.
    if (TextUtils.isEmpty(uid)) {
      listener.onTransactionFailed(0, 1, -1, "uid= null,may be AI");
      return;
    }
    if (TextUtils.isEmpty(fUid)) {
      listener.onTransactionFailed(0, 1, -2, "fUid = null,may be AI");
      return;
    }

    NetworkManager.getInstance().sendRequest(this, listener);
  }
}
