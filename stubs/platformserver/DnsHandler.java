/*
 * Stand-in of the platform's name servers: the HTTP-DNS server (/dns/server_host, /dns/white_list,
 * /dns/list) and the GSLB query (/gslb/d/v2). The names it knows and their addresses come from
 * the file dns/hosts in its folder, one "name address [unit]" line each.
 */
package platformserver;

import app.instant.SerializerHolder;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heytap.cdo.gslb.domain.dto.v2.DnsResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

class DnsHandler implements HttpHandler {
    /** Seconds an answer may be kept. */
    private static final int TTL = 600;

    private final PlatformServer server;

    DnsHandler(PlatformServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String[]> hosts = hosts();
        StringBuilder text = new StringBuilder();
        if (path.equals("/dns/server_host")) {
            // this server is the region's HTTP-DNS server; the client keeps the port it asked on
            text.append(exchange.getLocalAddress().getAddress().getHostAddress()).append(',').append(TTL).append(",0");
        } else if (path.equals("/dns/white_list")) {
            for (String[] host : hosts) {
                text.append(text.length() == 0 ? "" : ",").append(host[0]);
            }
        } else if (path.equals("/dns/list")) {
            String name = PlatformServer.query(exchange).getOrDefault("host", "");
            for (String[] host : hosts) {
                if (host[0].equalsIgnoreCase(name)) {
                    text.append(host[1]).append(',').append(TTL).append(',').append(host.length > 2 ? host[2] : "default").append('\n');
                }
            }
        } else if (path.startsWith("/gslb/")) {
            PlatformServer.body(exchange);
            System.out.println("platform server: GSLB query -> " + hosts.size() + " names");
            PlatformServer.answer(exchange, 200, "application/x2-protostuff; charset=UTF-8",
                    SerializerHolder.getSerializer().serialize(gslbResult(hosts, exchange.getLocalAddress().getPort())));
            return;
        } else {
            PlatformServer.answer(exchange, 404, null, new byte[0]);
            return;
        }
        System.out.println("platform server: " + exchange.getRequestURI() + " -> " + text.toString().trim());
        PlatformServer.answer(exchange, 200, "text/plain", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The GSLB answer: every known name with its addresses, over http at this server's port. */
    private static DnsResult gslbResult(List<String[]> hosts, int port) {
        JsonArray infos = new JsonArray();
        for (String[] host : hosts) {
            JsonObject ip = new JsonObject();
            ip.addProperty("ip", host[1]);
            ip.addProperty("port", port);
            ip.addProperty("protocol", 0);
            ip.addProperty("timeout", TTL);
            JsonArray ips = new JsonArray();
            ips.add(ip);
            JsonObject info = new JsonObject();
            info.addProperty("domain", host[0]);
            info.add("ipList", ips);
            info.addProperty("refreshInterval", TTL);
            info.addProperty("keepTime", TTL);
            infos.add(info);
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("dnsInfoList", infos);
        return new Gson().fromJson(result, DnsResult.class);
    }

    private List<String[]> hosts() throws IOException {
        List<String[]> hosts = new ArrayList<>();
        File file = new File(server.getFolder(), "dns/hosts");
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length >= 2 && !parts[0].startsWith("#")) {
                    hosts.add(parts);
                }
            }
        }
        return hosts;
    }
}
