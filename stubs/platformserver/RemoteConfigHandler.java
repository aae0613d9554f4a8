/*
 * Stand-in of the network's remote config server (/configx/v1/net): answers the config types it is
 * asked for with the entries of netconfig/<type>.properties in its folder.
 */
package platformserver;

import app.instant.RemoteConfigBody;
import app.instant.RemoteConfigResult;
import app.instant.SerializerHolder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class RemoteConfigHandler implements HttpHandler {
    private final PlatformServer server;

    RemoteConfigHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        RemoteConfigBody body = SerializerHolder.getSerializer().deserialize(
                PlatformServer.body(exchange), RemoteConfigBody.class, null);
        Gson gson = new Gson();
        JsonObject configs = new JsonObject();
        JsonElement types = gson.toJsonTree(body).getAsJsonObject().get("configTypes");
        if (types != null) {
            for (JsonElement type : types.getAsJsonArray()) {
                File file = new File(server.getFolder(), "netconfig/" + type.getAsString() + ".properties");
                if (file.isFile()) {
                    Properties entries = new Properties();
                    try (InputStream in = new FileInputStream(file)) {
                        entries.load(in);
                    }
                    entries.forEach((key, value) -> configs.addProperty((String) key, (String) value));
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("configs", configs);
        System.out.println("platform server: net config " + types + " -> " + configs);
        PlatformServer.answer(exchange, 200, "application/x2-protostuff; charset=UTF-8",
                SerializerHolder.getSerializer().serialize(gson.fromJson(result, RemoteConfigResult.class)));
    }
}
