// Stand-in for the ZalsaVik web API that RcNet and Cosmetics call: a small HTTP server on this
// machine's loopback, answering from a data folder that it reads on every request.
//   GET /api/lookup?uuids=<32-hex ids, comma separated>  ->  {"users": {"<id>": {...}}} for the ids
//       that <data>/users.json knows (each entry as written there: rank colour, cape id and version)
//   GET /api/cosmetic-file?id=<id>&name=<file>&v=<version>  ->  the file <data>/cosmetics/<id>/<version>/<file>
// Start: java -cp target/classes:<gson> standin.WebService PORT DATA_FOLDER
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class WebService {
    private WebService() {}

    public static void main(String[] args) throws IOException {
        HttpServer s = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("ZalsaVik web service stand-in on http://127.0.0.1:" + s.getAddress().getPort());
    }

    /** Starts the server on the loopback address; port 0 picks a free one. */
    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/lookup", ex -> {
            JsonObject known = JsonParser.parseString(Files.readString(data.resolve("users.json"))).getAsJsonObject();
            JsonObject users = new JsonObject();
            String ids = query(ex).getOrDefault("uuids", "");
            for (String id : ids.split(",")) if (known.has(id)) users.add(id, known.get(id));
            JsonObject reply = new JsonObject();
            reply.add("users", users);
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/cosmetic-file", ex -> {
            Map<String, String> q = query(ex);
            Path f = data.resolve("cosmetics").resolve(q.getOrDefault("id", "")).resolve(q.getOrDefault("v", ""))
                    .resolve(Path.of(q.getOrDefault("name", "")).getFileName().toString()).normalize();
            if (f.startsWith(data.resolve("cosmetics")) && Files.isRegularFile(f)) send(ex, 200, Files.readAllBytes(f));
            else send(ex, 404, new byte[0]);
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return out;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) out.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
