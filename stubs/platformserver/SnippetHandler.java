/*
 * Part of the platform server stand-in: the floating ball's news snippets, /snippet/query?id=.
 * A snippet is the folder's snippets/<id>.json (a Snippet); an id the folder has none for is not
 * found.
 */
package platformserver;

import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.snippet.Snippet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

class SnippetHandler implements HttpHandler {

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
        Proto.success(exchange, PlatformServer.json(snippet, Snippet.class));
    }
}
