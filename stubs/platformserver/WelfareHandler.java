/*
 * Part of the platform server stand-in: welfare. /user-task/v1/event/report takes a user's event
 * (online time, game start); /user-task/v1/task/instant answers the user's timed tasks and
 * /activity/welfare/grant/reward/popup the rewards granted to the user. Each names its user by a
 * platform or account token. The folder configures no tasks, so a user's task list is empty and no
 * reward is ever granted.
 */
package platformserver;

import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupReq;
import com.heytap.game.instant.platform.proto.activity.welfare.WelfareRewardPopupRsp;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.userTask.UserTaskEventReportDto;
import com.heytap.instant.game.web.proto.userTask.UserTaskQueryReq;
import com.heytap.instant.game.web.proto.userTask.taskcard.TaskViewDTO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;

class WelfareHandler implements HttpHandler {

    private final PlatformServer server;

    WelfareHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/event/report")) {
            UserTaskEventReportDto report = Proto.read(exchange, UserTaskEventReportDto.class);
            if (user(report, "token") == null && user(report, "accountToken") == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            Proto.answer(exchange, Proto.get(report, "process") == null
                    ? ResponseCode.PARAMS_INVALID : ResponseCode.SUCCESS, null);
        } else if (path.endsWith("/task/instant")) {
            UserTaskQueryReq query = Proto.read(exchange, UserTaskQueryReq.class);
            if (user(query, "token") == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            Proto.success(exchange, Proto.set(new TaskViewDTO(), "taskList", new ArrayList<>()));
        } else {
            WelfareRewardPopupReq request = Proto.read(exchange, WelfareRewardPopupReq.class);
            if (user(request, "token") == null) {
                Proto.answer(exchange, ResponseCode.NOT_LOGIN, null);
                return;
            }
            WelfareRewardPopupRsp rewards = new WelfareRewardPopupRsp();
            rewards.setRewardPopupDTOList(new ArrayList<>());
            Proto.success(exchange, rewards);
        }
    }

    /** The user that the request's token field names, or null. */
    private Users.User user(Object request, String field) {
        return server.users.byToken((String) Proto.get(request, field));
    }
}
