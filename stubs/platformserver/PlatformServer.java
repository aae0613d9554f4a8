/*
 * Stand-in of the instant platform's server, which is not rebuilt: an HTTP server on 127.0.0.1
 * that answers the app's platform calls from what it is sent, from its folder (the games and the
 * config files beside them) and from what it keeps while it runs. Each group of endpoints is one
 * handler, registered in the constructor. README says how it starts alone and with the app.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import app.instant.ProtoStuffSerializer;
import app.instant.ProtostuffSerializer;
import app.instant.SchemaCache;

import com.nearme.network.cache.ContentTypeConfig;
import com.nearme.play.sdk.common.URLConfig;

import io.protostuff.ProtobufIOUtil;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.runtime.RuntimeSchema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class PlatformServer {

    /** The folder it serves when none is given: games/ and the config files. */
    public static final String FOLDER = "stubs/platformserver/data";

    private final HttpServer server;
    private final File folder;

    public PlatformServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        DistributionHandler distribution = new DistributionHandler(this);
        handle("/jits/instant/", distribution);
        handle("/jits/widget/update", distribution);
        handle(DistributionHandler.PACKAGES, distribution);
        handle("/instant-game-platform/config/v1", new EngineConfigHandler(this));
    }

    /** Serves one group of endpoints: every path that starts with path. A failure answers 500. */
    void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                answer(exchange, 500, null, new byte[0]);
            }
        });
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getFolder() {
        return folder;
    }

    /** Points the app's settings (system properties, README) at this server. */
    public void pointSettings() {
        System.setProperty("platform.base.url", getUrl());
        System.setProperty("platform.instant.url", getUrl());
        // URLConfig reads its normal mode's settings when it applies the mode.
        URLConfig.setMode(URLConfig.UrlMode.Normal);
    }

    /** The request's body, unzipped when it is sent gzip-encoded (as the client's POSTs are). */
    static byte[] body(HttpExchange exchange) throws IOException {
        boolean gzip = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
        try (InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The client's protostuff flavour, from the type it declares: x2-protostuff is protostuff's own
     * format (the app's ProtostuffSerializer), x-protostuff protobuf's (its ProtoStuffSerializer).
     */
    private static boolean x2(String type) {
        return type != null && type.contains("x2-protostuff");
    }

    /** The request's protostuff body, read as the client's ProtoBody writes it. */
    static <T> T read(HttpExchange exchange, Class<T> type) throws IOException {
        try {
            T dto = type.getDeclaredConstructor().newInstance();
            if (x2(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                ProtostuffIOUtil.mergeFrom(body(exchange), dto, RuntimeSchema.getSchema(type));
            } else {
                ProtobufIOUtil.mergeFrom(body(exchange), dto, SchemaCache.getSchema(type));
            }
            return dto;
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }

    /** The parameters of the request's query. */
    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    /** Answers 200 with dto encoded as the client decodes it: in the flavour it accepts. */
    static void answerProto(HttpExchange exchange, Object dto) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept");
        answer(exchange, 200, x2(accept) ? accept : ContentTypeConfig.contentType, x2(accept)
                ? new ProtostuffSerializer().serialize(dto) : ProtoStuffSerializer.getInstance().serialize(dto));
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Alone: platformserver.PlatformServer [port [folder]]; prints its address. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File folder = new File(args.length > 1 ? args[1] : FOLDER);
        PlatformServer server = new PlatformServer(folder, port).start();
        System.out.println("platform server: " + server.getUrl() + " serving " + folder.getAbsolutePath());
    }
}
