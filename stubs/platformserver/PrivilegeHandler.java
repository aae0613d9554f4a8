/*
 * Part of the platform server stand-in: the privileges of the apps that call the dispatcher
 * (DispatchProvider), GET /jits/privilege?id=<origin>&sign=<signature digest>. The callers are the
 * folder's privileges.json, an array of {id, pkg, secret, pri} in the form the app keeps them
 * (PrivilegeJson), each answered to the id it names, and only to a caller of its signature digest
 * when it names a "sign". Any other caller gets 404: no privilege.
 */
package platformserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class PrivilegeHandler implements HttpHandler {

    private final PlatformServer server;

    PrivilegeHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = PlatformServer.query(exchange);
        File file = new File(server.getFolder(), "privileges.json");
        if (file.isFile()) {
            for (JsonElement element : PlatformServer.json(file, JsonArray.class)) {
                JsonObject caller = element.getAsJsonObject();
                if (text(caller, "id").equals(query.get("id"))
                        && (!caller.has("sign") || text(caller, "sign").equalsIgnoreCase(query.get("sign")))) {
                    Proto.answer(exchange, new JPrivilegeDto(text(caller, "pkg"), text(caller, "secret"), text(caller, "pri")));
                    return;
                }
            }
        }
        PlatformServer.answer(exchange, 404, null, new byte[0]);
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : "";
    }
}
