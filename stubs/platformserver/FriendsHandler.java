/*
 * Part of the platform server stand-in: the battle players' friendship, under /im/apk/friends/.
 * apply/addFriend makes the two players it is sent friends (answer 10, added);
 * query/battleUserInfo?uid=&fUid= answers their relation, 1 once they are friends, else 0. The
 * friendships are kept while it runs.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.battle.BattleUserInfoRsp;
import com.heytap.game.instant.platform.proto.request.ApplyFriendReq;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class FriendsHandler implements HttpHandler {

    /** What addFriend answers when the two are friends. */
    private static final int ADDED = 10;

    private final Set<String> friends = new HashSet<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().endsWith("/addFriend")) {
            ApplyFriendReq req = Proto.read(exchange, ApplyFriendReq.class);
            if (req.getUid() == null || req.getfUid() == null) {
                Proto.answer(exchange, ResponseCode.PARAMS_INVALID, null);
                return;
            }
            synchronized (friends) {
                friends.add(pair(req.getUid(), req.getfUid()));
            }
            Proto.success(exchange, ADDED);
            return;
        }
        Map<String, String> query = PlatformServer.query(exchange);
        String uid = query.get("uid");
        String fUid = query.get("fUid");
        if (uid == null || fUid == null) {
            Proto.answer(exchange, ResponseCode.PARAMS_INVALID, null);
            return;
        }
        BattleUserInfoRsp rsp = new BattleUserInfoRsp();
        rsp.setOid(uid);
        rsp.setfOid(fUid);
        synchronized (friends) {
            rsp.setRelation(friends.contains(pair(uid, fUid)) ? 1 : 0);
        }
        Proto.success(exchange, rsp);
    }

    /** The two players, in either order. */
    private static String pair(String uid, String fUid) {
        return uid.compareTo(fUid) < 0 ? uid + "\n" + fUid : fUid + "\n" + uid;
    }
}
