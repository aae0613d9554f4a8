/*
 * Part of the stand-in of the instant platform's server (PlatformServer): a game's cloud storage
 * for its user under /jits/cloudStorage/ (get, set, remove). The key/values are kept per user and
 * game package while the stand-in runs (Users); the user is the one of the token it is sent.
 */
package platformserver;

import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.base.ResponseCode;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionKVDataDto;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsDto;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsFindTokenDto;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionsUpdateTokenDto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CloudStorageHandler implements HttpHandler {

    private final Users users;

    CloudStorageHandler(PlatformServer server) {
        this.users = server.users;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object req = path.endsWith("/set") ? Proto.read(exchange, new OptionsUpdateTokenDto())
                : Proto.read(exchange, new OptionsFindTokenDto());
        Users.User user = users.byToken((String) Proto.get(req, "token"));
        if (user == null) {
            Proto.answer(exchange, Response.fail(ResponseCode.TOKEN_INVALID));
            return;
        }
        String pkg = (String) Proto.get(req, "pkg");
        Response<?> rsp;
        synchronized (user) {
            Map<String, String> storage = user.storage.computeIfAbsent(pkg, p -> new LinkedHashMap<>());
            if (path.endsWith("/set")) {
                List<OptionKVDataDto> kvs = (List<OptionKVDataDto>) Proto.get(req, "kvDataList");
                for (OptionKVDataDto kv : kvs == null ? new ArrayList<OptionKVDataDto>() : kvs) {
                    storage.put(kv.getKey(), kv.getValue());
                }
                rsp = Response.success();
            } else {
                List<String> keys = (List<String>) Proto.get(req, "keyList");
                List<OptionKVDataDto> found = new ArrayList<>();
                for (String key : keys == null ? new ArrayList<String>() : keys) {
                    String value = path.endsWith("/remove") ? storage.remove(key) : storage.get(key);
                    if (value != null) {
                        OptionKVDataDto kv = new OptionKVDataDto();
                        kv.setKey(key);
                        kv.setValue(value);
                        found.add(kv);
                    }
                }
                if (path.endsWith("/get")) {
                    OptionsDto data = new OptionsDto();
                    data.setPkg(pkg);
                    data.setKvDataList(found);
                    rsp = Response.success(data);
                } else {
                    rsp = Response.success();
                }
            }
        }
        Proto.answer(exchange, rsp);
    }
}
