/*
 * Part of the platform server stand-in: the floating ball's news snippets, /snippet/query?id=.
 * A snippet is the folder's snippets/<id>.json (a Snippet); an id the folder has none for is not
 * found. Each component is built as the class its code names (TextComponent, ImageComponent,
 * DividerComponent, TitleComponent, LogoComponent, DiscussComponent: the ones the client renders),
 * its props and styles as that class's own types; another code stays a bare Component.
 */
package platformserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.snippet.Body;
import com.heytap.instant.game.web.proto.snippet.Snippet;
import com.heytap.instant.game.web.proto.snippet.component.Component;
import com.heytap.instant.game.web.proto.snippet.component.discuss.DiscussComponent;
import com.heytap.instant.game.web.proto.snippet.component.divide.DividerComponent;
import com.heytap.instant.game.web.proto.snippet.component.image.ImageComponent;
import com.heytap.instant.game.web.proto.snippet.component.logo.LogoComponent;
import com.heytap.instant.game.web.proto.snippet.component.text.TextComponent;
import com.heytap.instant.game.web.proto.snippet.component.title.TitleComponent;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SnippetHandler implements HttpHandler {

    private static final Map<String, Class<? extends Component>> COMPONENTS = new HashMap<>();

    static {
        for (Class<? extends Component> type : List.of(TextComponent.class, ImageComponent.class, DividerComponent.class,
                TitleComponent.class, LogoComponent.class, DiscussComponent.class)) {
            COMPONENTS.put(type.getSimpleName(), type);
        }
    }

    private final PlatformServer server;

    SnippetHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String id = PlatformServer.query(exchange).getOrDefault("id", "");
        File snippet = new File(server.getFolder(), "snippets/" + id + ".json");
        if (!id.matches("\\d+") || !snippet.isFile()) {
            Proto.answer(exchange, ResponseCode.DATA_NOT_EXISTS, null);
            return;
        }
        Gson gson = new Gson();
        List<Component> components = new ArrayList<>();
        JsonObject body = PlatformServer.json(snippet, JsonObject.class).getAsJsonObject("body");
        for (JsonElement element : body.getAsJsonArray("components")) {
            JsonObject json = element.getAsJsonObject();
            Class<? extends Component> type = COMPONENTS.getOrDefault(json.get("code").getAsString(), Component.class);
            Component component = gson.fromJson(json, type);
            try {
                component.setProps(gson.fromJson(json.get("props"), type.getMethod("getProps").getReturnType()));
                component.setStyles(gson.fromJson(json.get("styles"), type.getMethod("getStyles").getReturnType()));
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            }
            components.add(component);
        }
        Proto.success(exchange, Proto.set(new Snippet(), "body", Proto.set(new Body(), "components", components)));
    }
}
